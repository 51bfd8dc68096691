/*
 * Passes the activity and params to the share plugin's init. No interface is checked and no
 * reference is kept, so nothing can reach the plugin through this class afterwards.
 */
package com.ey.sdk.base.ad.wrapper;

import android.app.Activity;

/**
 * Sets up the share plugin.
 */
public class ShareManager
{
    public static ShareManager instance;

    public static ShareManager getInstance()
    {
        if (instance == null) {
            instance = new ShareManager();
        }
        return instance;
    }

    public void init(Activity activity, PluginInfo pluginInfo)
    {
        pluginInfo.getPlugin().init(activity, pluginInfo.getParams());
    }
}
