package com.ey.sdk.base.plugin.itf.base;

import android.app.Activity;

import com.ey.sdk.base.plugin.itf.IBaseAd;

/**
 * Base of the ad units: empty lifecycle and scene id, for units that need none.
 */
public abstract class IBBAd implements IBaseAd
{
    /**
     * Empty, so a unit only overrides the steps it needs.
     */
    @Override
    public void setSceneId(String sceneId)
    {
    }

    @Override
    public void onCreate(Activity activity)
    {
    }

    @Override
    public void onPause()
    {
    }

    @Override
    public void onResume()
    {
    }

    @Override
    public void onDestroy()
    {
    }
}
