package com.ey.sdk.base.pub;

import android.os.Handler;
import android.os.Looper;

import com.ey.sdk.base.ad.wrapper.CloudManager;
import com.ey.sdk.base.listener.IEasyListener;
import com.ey.sdk.base.listener.IRemoteListener;

/**
 * The SDK's entry for the game: its listener, the UI thread and remote config.
 */
public class EasyPlatform
{
    public static EasyPlatform instance;

    /**
     * Null until setListener is called.
     */
    public IEasyListener listener;

    public static EasyPlatform getInstance()
    {
        if (instance == null) {
            instance = new EasyPlatform();
        }
        return instance;
    }

    public void setListener(IEasyListener listener)
    {
        this.listener = listener;
    }

    public IEasyListener getListener()
    {
        return listener;
    }

    /**
     * Runs at once on the main thread, else posts to the main looper.
     */
    public void runOnUiThread(Runnable runnable)
    {
        // On the main thread the runnable finishes before this returns; off it, the runnable runs
        // later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    /**
     * Without a cloud plugin the listener gets null before this returns.
     */
    public void reqRemoteConfig(IRemoteListener listener)
    {
        CloudManager.getInstance().reqRemoteConfig(listener);
    }
}
