/*
 * Wraps one promote plugin as a fallback source of ads, keyed by type name. init sets up the
 * plugin and relays its show, click and close events to the game's listener, dropping the package
 * name. Until init has accepted an IBPromote, isReady gives false, getBannerView gives null, and
 * show and hide do nothing.
 */
package com.ey.sdk.base.ad.wrapper;

import android.app.Activity;
import android.view.View;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.listener.IPromoteListener;
import com.ey.sdk.base.plugin.itf.base.IBPromote;

/**
 * Serves the promote plugin's banner and interstitial when no primary ad of that type is ready.
 */
public class FallbackAdManager
{
    public static FallbackAdManager instance;

    /**
     * This is null until init gets an IBPromote, and every method below checks it first.
     */
    public IBPromote promote;

    /**
     * The relay reads this field when each event arrives, not when init runs. setAdListener can
     * therefore come before or after init, and a later call redirects events.
     */
    public IAdListener adListener;

    public static FallbackAdManager getInstance()
    {
        if (instance == null) {
            instance = new FallbackAdManager();
        }
        return instance;
    }

    /**
     * The promote plugin's show, click and close reach the game's IAdListener.
     */
    public void init(Activity activity, PluginInfo pluginInfo)
    {
        if (!(pluginInfo.getPlugin() instanceof IBPromote)) {
            Log.w("plugin is not implement IBPromote");
            return;
        }
        promote = (IBPromote) pluginInfo.getPlugin();
        promote.init(activity, pluginInfo.getParams());
        promote.setListener(new IPromoteListener()
        {
            @Override
            public void onAdShow(String adType, String packageName)
            {
                // An event that arrives while no listener is set is dropped, not queued.
                if (adListener != null) {
                    adListener.onAdShow(adType);
                }
            }

            @Override
            public void onAdClick(String adType, String packageName)
            {
                if (adListener != null) {
                    adListener.onAdClick(adType);
                }
            }

            @Override
            public void onAdClose(String adType, String packageName)
            {
                if (adListener != null) {
                    adListener.onAdClose(adType);
                }
            }
        });
    }

    public void setAdListener(IAdListener adListener)
    {
        this.adListener = adListener;
    }

    public boolean isReady(String adType)
    {
        // Readiness here means the plugin has that type enabled (getAdEnable); the plugin's own
        // isReady is not consulted.
        return promote != null && promote.getAdEnable(adType);
    }

    public void show(String adType)
    {
        if (promote != null) {
            promote.show(adType);
        }
    }

    public View getBannerView()
    {
        // This is null both before init and while the plugin shows no banner.
        return promote == null ? null : promote.getContainView();
    }

    /**
     * A primary ad of this type showed or hid, so the fallback's ad of this type gives way.
     */
    public void onAdStateChanged(String adType)
    {
        if (promote != null) {
            promote.hide(adType);
        }
    }

    public void refreshBanner(String adType)
    {
        // A refresh only hides the fallback banner; nothing is reloaded here.
        onAdStateChanged(adType);
    }
}
