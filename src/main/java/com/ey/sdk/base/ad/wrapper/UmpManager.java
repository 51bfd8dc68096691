/*
 * Passes the context and params to the consent plugin's init. No interface is checked and no
 * reference is kept, so nothing can reach the plugin through this class afterwards.
 */
package com.ey.sdk.base.ad.wrapper;

import android.content.Context;

/**
 * Sets up the user-consent (ump) plugin.
 */
public class UmpManager
{
    public static UmpManager instance;

    public static UmpManager getInstance()
    {
        if (instance == null) {
            instance = new UmpManager();
        }
        return instance;
    }

    public void init(Context context, PluginInfo pluginInfo)
    {
        pluginInfo.getPlugin().init(context, pluginInfo.getParams());
    }
}
