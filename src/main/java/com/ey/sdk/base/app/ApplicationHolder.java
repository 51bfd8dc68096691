package com.ey.sdk.base.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ey.sdk.base.ad.wrapper.PluginManager;

/**
 * The app's Application: runs the plugins' first phase and keeps whether an activity of the app
 * is in the foreground.
 */
public class ApplicationHolder extends Application
{
    /**
     * When one activity hands over to another, this is false from the first one's pause to the
     * next one's resume.
     */
    public static boolean foreGroundFlag = false;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Registered before the plugins start, so every activity resumed afterwards is tracked.
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks()
        {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState)
            {
            }

            @Override
            public void onActivityStarted(Activity activity)
            {
            }

            @Override
            public void onActivityResumed(Activity activity)
            {
                foreGroundFlag = true;
            }

            @Override
            public void onActivityPaused(Activity activity)
            {
                foreGroundFlag = false;
            }

            @Override
            public void onActivityStopped(Activity activity)
            {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState)
            {
            }

            @Override
            public void onActivityDestroyed(Activity activity)
            {
            }
        });
        // Runs before any activity exists, which makes this the plugins' first phase.
        PluginManager.getInstance().initPlugins(this);
    }

    public static boolean getForeGroundFlag()
    {
        return foreGroundFlag;
    }

    /**
     * True when a click has taken the user out of the app: no activity of it is in the foreground.
     */
    public static boolean closeToClick()
    {
        return !foreGroundFlag;
    }
}
