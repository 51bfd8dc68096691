/*
 * Holds one cloud plugin and requests the remote config from it as soon as the plugin is set up,
 * seeding the request with UgAdControl's default config. Until init has accepted an ICloud plugin,
 * reqRemoteConfig answers every request with null straight away. If the plugin is not an ICloud,
 * init keeps no reference and sends no request.
 */
package com.ey.sdk.base.ad.wrapper;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.plugin.itf.ICloud;

import org.json.JSONObject;

/**
 * Asks the cloud plugin for the remote config, with UgAdControl's defaults.
 */
public class CloudManager
{
    public static CloudManager instance;

    public ICloud cloud;

    public static CloudManager getInstance()
    {
        if (instance == null) {
            instance = new CloudManager();
        }
        return instance;
    }

    /**
     * The answer at start goes to UgAdControl.initRometeConfig.
     */
    public void init(Context context, PluginInfo pluginInfo)
    {
        if (!(pluginInfo.getPlugin() instanceof ICloud)) {
            Log.w("plugin is not implement ICloud");
            return;
        }
        // cloud is assigned before reqRemoteConfig runs, which lets this first request reach the
        // plugin instead of being answered with null.
        cloud = (ICloud) pluginInfo.getPlugin();
        cloud.init(context, pluginInfo.getParams());
        reqRemoteConfig(new IRemoteListener()
        {
            @Override
            public void onResult(JSONObject result)
            {
                // A null answer leaves UgAdControl's current config untouched.
                if (result != null) {
                    UgAdControl.getInstance().initRometeConfig(result);
                }
            }
        });
    }

    /**
     * Without a cloud plugin the listener gets null.
     */
    public void reqRemoteConfig(IRemoteListener listener)
    {
        if (cloud == null) {
            listener.onResult(null);
            return;
        }
        // The result comes back only through the listener; this method itself returns nothing.
        cloud.reqRemoteConfig(UgAdControl.getInstance().getDefConfig(), listener);
    }
}
