package com.ey.sdk.base.listener;

import org.json.JSONObject;

/**
 * Answers a remote config request; result is null when there is no config.
 */
public interface IRemoteListener
{
    /**
     * CloudManager calls this at once, with null, when no cloud plugin is set up.
     */
    void onResult(JSONObject result);
}
