/*
 * Collects the plugins that take data reports and fans each reported value out to all of them.
 * init registers a plugin once per class name and starts it with its params; reportData then calls
 * every registered plugin in registration order.
 */
package com.ey.sdk.base.ad.wrapper;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugin.itf.IImpute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImputeManager
{
    public static ImputeManager instance;

    public List<IImpute> imputePlugins = new ArrayList<>();

    public Map<String, PluginInfo> pluginInfos = new HashMap<>();

    public ImputeManager()
    {

    }

    public static ImputeManager getInstance()
    {
        if (instance == null) {
            instance = new ImputeManager();
        }
        return instance;
    }

    public void init(Context context, PluginInfo pluginInfo)
    {
        if (!(pluginInfo.getPlugin() instanceof IImpute)) {
            Log.w("plugin is not implement IImpute");
            return;
        }
        try {
            // Keyed by class name, so a second entry with the same class is ignored. The plugin is
            // listed before its init runs, so if init throws it still stays registered and still
            // receives reports.
            if (!this.pluginInfos.containsKey(pluginInfo.getClassName())) {
                this.pluginInfos.put(pluginInfo.getClassName(), pluginInfo);
                IImpute iPlugin = (IImpute) pluginInfo.getPlugin();
                this.imputePlugins.add(iPlugin);
                iPlugin.init(context, pluginInfo.getParams());
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Impute initPlugin error:" + e.getMessage());
        }
    }

    public void reportData(Object dataValue)
    {
        for (IImpute iplugin : imputePlugins) {
            // Each call has its own try, so one failing plugin does not stop the rest.
            try {
                iplugin.onDataReport(dataValue);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("impute plugin onRevenueReport failed." + iplugin.getClass().getName());
            }
        }
    }
}
