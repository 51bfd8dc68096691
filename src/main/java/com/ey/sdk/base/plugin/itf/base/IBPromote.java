/*
 * Abstract base for promote plugins. Subclasses supply the ad operations by type name, while every
 * IPlugin lifecycle hook here is an empty default they may override. init is not implemented here,
 * so each subclass must provide it.
 */
package com.ey.sdk.base.plugin.itf.base;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ey.sdk.base.listener.IPromoteListener;
import com.ey.sdk.base.plugin.itf.IPlugin;

/**
 * Base of the promote plugins, which serve the fallback ads by type name ("banner", "inters").
 */
public abstract class IBPromote implements IPlugin
{
    public abstract void setListener(IPromoteListener listener);

    /**
     * FallbackAdManager uses this as its readiness test; it does not call isReady or isPlaying.
     */
    public abstract boolean getAdEnable(String adType);

    public abstract boolean isReady(String adType);

    public abstract boolean isPlaying(String adType);

    public abstract void show(String adType);

    /**
     * FallbackAdManager calls this whenever a primary ad of the same type changes state, so it can
     * arrive when nothing of that type is shown.
     */
    public abstract void hide(String adType);

    /**
     * The banner's view, null while none is shown.
     */
    public abstract View getContainView();

    @Override
    public void onCreate(Activity activity)
    {
    }

    @Override
    public void onStart()
    {
    }

    @Override
    public void onRestart()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onStop()
    {
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    }
}
