/*
 * Small context helpers: reading an asset as UTF-8 text, checking for landscape orientation, and
 * converting dp to pixels.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.res.Configuration;

import com.ey.sdk.base.common.log.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class ApkUtils
{
    /**
     * The asset's text, or "" when it is missing or can't be read.
     */
    public static String loadAssetFile(Context context, String fileName)
    {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // The asset is copied in 4096-byte chunks until read returns -1 and decoded only once
            // at the end. This way a multi-byte character is never split across two chunks.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            Log.w("load asset file failed:" + e.getMessage());
            return "";
        }
    }

    public static boolean isLandscape(Context context)
    {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int dp2px(Context context, float dp)
    {
        // Adding 0.5 before the cast rounds to the nearest pixel. At density 2.75, 10 dp is 27.5,
        // plus 0.5 gives 28 px instead of 27.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
