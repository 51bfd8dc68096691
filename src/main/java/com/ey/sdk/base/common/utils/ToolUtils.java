package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ey.sdk.base.common.log.Log;

import java.util.Calendar;

public class ToolUtils
{
    /**
     * True when both times fall on the same local calendar day.
     */
    public static boolean isSameDate(long time1, long time2)
    {
        // Both times are read in the default time zone.
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        // Both the year and the day must match: Dec 31 and Jan 1 have different years.
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * A new user has logged in on one day at most (the count UgAdControl.updateLoginDay keeps).
     */
    public static boolean isNewUser(Context context)
    {
        // Zero counts as new, which covers a store that holds no count yet.
        return StoreUtils.getInt(context, "UN_LOGIN_DAY", 0) <= 1;
    }

    /**
     * The installed version code, or 0 when it can't be read.
     */
    public static int getAppVersionCode(Context context)
    {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            Log.e("get version code failed:" + e.getMessage());
            return 0;
        }
    }

    /**
     * Free JVM heap in MB. The context is not needed: remote config may arrive before any is set.
     */
    public static long getAvailRuntimeMemory(Context context)
    {
        Runtime runtime = Runtime.getRuntime();
        // This is the heap still obtainable: max 512, total 200 and free 50 give 362.
        return (runtime.maxMemory() - runtime.totalMemory() + runtime.freeMemory()) / (1024 * 1024);
    }

    public static boolean getIsNetworkAvailable(Context context)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // False when the service is missing or when no network is active.
        return info != null && info.isConnected();
    }
}
