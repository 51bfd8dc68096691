/*
 * Reads and writes int and long values in one private SharedPreferences file. A key that is
 * missing returns the default the caller passes.
 */
package com.ey.sdk.base.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's counters and dates, kept in one SharedPreferences file.
 */
public class StoreUtils
{
    public static final String STORE_NAME = "easy_sdk_store";

    private static SharedPreferences getStore(Context context)
    {
        return context.getSharedPreferences(STORE_NAME, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int defValue)
    {
        return getStore(context).getInt(key, defValue);
    }

    public static void putInt(Context context, String key, int value)
    {
        // apply updates the in-memory store at once and writes to disk in the background, so a get
        // right after sees the new value.
        getStore(context).edit().putInt(key, value).apply();
    }

    public static long getLong(Context context, String key, long defValue)
    {
        return getStore(context).getLong(key, defValue);
    }

    public static void putlong(Context context, String key, long value)
    {
        getStore(context).edit().putLong(key, value).apply();
    }
}
