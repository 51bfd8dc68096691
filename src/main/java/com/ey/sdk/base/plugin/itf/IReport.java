package com.ey.sdk.base.plugin.itf;

import org.json.JSONObject;

/**
 * An analytics plugin: events, and user data tracked as user properties.
 */
public interface IReport extends IPlugin
{
    /**
     * EventTracker only calls this for levels UgAdControl allows.
     */
    void report(String event, JSONObject data);

    /**
     * EventTracker sends this without a level check.
     */
    void track(String data);
}
