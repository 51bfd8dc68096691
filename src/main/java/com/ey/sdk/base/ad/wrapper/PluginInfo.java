/*
 * Holds one entry of the plugin list: its type, which picks the manager that starts it, its class
 * name, its string params and the plugin instance. PluginManager fills it; plugin stays null when
 * no instance could be made.
 */
package com.ey.sdk.base.ad.wrapper;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;

public class PluginInfo
{
    public String type;
    public String className;
    public EasyParams params;
    public IPlugin plugin;

    public String getClassName()
    {
        return className;
    }

    public void setType(String type)
    {
        this.type = type;
    }

    public IPlugin getPlugin()
    {
        return plugin;
    }

    public String getType()
    {
        return type;
    }

    public void setClassName(String className)
    {
        this.className = className;
    }

    public EasyParams getParams()
    {
        return params;
    }

    public void setParams(EasyParams params)
    {
        this.params = params;
    }

    public void setPlugin(IPlugin plugin)
    {
        this.plugin = plugin;
    }
}
