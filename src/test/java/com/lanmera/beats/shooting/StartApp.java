/*
 * Each step waits a fixed time on Robolectric's main looper, because ad loads and show callbacks
 * are posted there instead of running at once. The wait lengths, not real time, decide what has
 * loaded when each screenshot is taken.
 */
package com.lanmera.beats.shooting;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.ey.sdk.base.ad.wrapper.AdManager;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.model.AdType;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the app under Robolectric, the host here: `mvn test -Dtest=StartApp`. It builds
 * MainActivity as Android would, lets the ads load, shows the banner and then the interstitial,
 * prints the ad callbacks the game heard and writes a screenshot of each to target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // setup() creates, starts, resumes and makes the activity visible, so the window has a
        // laid-out size before the first screenshot.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Three seconds of looper time let the native ad loader's posted load run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        AdManager.getInstance().show(AdType.Banner, "start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        screenshot(activity, "start-banner.png");

        AdManager.getInstance().show(AdType.Inters, "start");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        screenshot(activity, "start-inters.png");

        // Only lines under the SDK's log tag that start with "game " are printed, which are the
        // callbacks the game heard.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Log.TAG)) {
            if (item.msg.startsWith("game ")) {
                System.out.println(item.msg);
            }
        }
    }

    private static void screenshot(MainActivity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a non-zero size, or createBitmap throws; the qualifiers
        // give 360x640 dp at xhdpi, so 720x1280 pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // NATIVE graphics mode makes this draw real pixels into the bitmap.
        root.draw(new Canvas(bitmap));
        // FileOutputStream doesn't create the target folder, so it must already exist, as it does
        // after a Maven build.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
