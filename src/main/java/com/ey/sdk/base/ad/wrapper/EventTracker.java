/*
 * Sends events and user data to every registered analytics plugin. init accepts each IReport
 * plugin once per class name, adds it to the list and sets it up. report and track then call the
 * plugins in the order they were accepted. A plugin that throws is logged and skipped, so the rest
 * still get the call. Only report is gated by UgAdControl's level check.
 */
package com.ey.sdk.base.ad.wrapper;

import android.content.Context;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.plugin.itf.IReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Sends events and user data to the report plugins.
 */
public class EventTracker
{
    public static EventTracker instance;

    /**
     * The ArrayList keeps acceptance order, so plugins receive calls in the order init took them.
     */
    public List<IReport> reportPlugins = new ArrayList<>();

    /**
     * This map is keyed by class name. A second PluginInfo with the same class name is ignored
     * even if its params differ, and its plugin is never initialised.
     */
    public Map<String, PluginInfo> pluginInfos = new HashMap<>();

    public static EventTracker getInstance()
    {
        if (instance == null) {
            instance = new EventTracker();
        }
        return instance;
    }

    /**
     * Deduplicated by class name, as ImputeManager does.
     */
    public void init(Context context, PluginInfo pluginInfo)
    {
        if (!(pluginInfo.getPlugin() instanceof IReport)) {
            Log.w("plugin is not implement IReport");
            return;
        }
        if (!this.pluginInfos.containsKey(pluginInfo.getClassName())) {
            this.pluginInfos.put(pluginInfo.getClassName(), pluginInfo);
            IReport iPlugin = (IReport) pluginInfo.getPlugin();
            this.reportPlugins.add(iPlugin);
            // The plugin joins the list before its init runs. If that init throws, the plugin
            // stays registered and still gets report and track calls.
            iPlugin.init(context, pluginInfo.getParams());
        }
    }

    /**
     * Sent only when UgAdControl lets this level through.
     */
    public void report(int level, String event, JSONObject json)
    {
        // A refused level drops the event for every plugin, not just for some of them.
        if (!UgAdControl.getInstance().isCanReportEvent(level)) {
            return;
        }
        for (IReport iPlugin : reportPlugins) {
            try {
                iPlugin.report(event, json);
            } catch (Exception e) {
                // The exception is logged and the loop moves on, so one failing plugin does not
                // stop the others.
                e.printStackTrace();
                Log.e("report plugin report failed." + iPlugin.getClass().getName());
            }
        }
    }

    public void track(String data)
    {
        for (IReport iPlugin : reportPlugins) {
            try {
                iPlugin.track(data);
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("report plugin track failed." + iPlugin.getClass().getName());
            }
        }
    }
}
