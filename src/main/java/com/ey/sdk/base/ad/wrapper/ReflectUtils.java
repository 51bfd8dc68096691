package com.ey.sdk.base.ad.wrapper;

import com.ey.sdk.base.common.log.Log;

public class ReflectUtils
{
    /**
     * A new instance of the named class through its no-argument constructor, or null when it
     * can't be made.
     */
    public static Object createInstance(String className)
    {
        try {
            // Throwable is caught, so a missing class, a missing constructor or a throwing
            // constructor all give null.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (Throwable e) {
            Log.e("create instance failed:" + className + " " + e);
            return null;
        }
    }
}
