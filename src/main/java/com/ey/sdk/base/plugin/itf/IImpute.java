package com.ey.sdk.base.plugin.itf;

/**
 * A revenue attribution plugin.
 */
public interface IImpute extends IPlugin
{
    /**
     * Takes revenue data, such as ITargetListener.onAdRevenue's info.
     */
    void onDataReport(Object dataValue);
}
