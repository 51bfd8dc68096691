package com.ey.sdk.base.plugin.itf;

import com.ey.sdk.base.listener.IRemoteListener;

import java.util.Map;

/**
 * A remote config plugin: answers the config, over the given defaults, through the listener.
 */
public interface ICloud extends IPlugin
{
    /**
     * The answer arrives through the listener, not as a return value.
     */
    void reqRemoteConfig(Map<String, Object> defaults, IRemoteListener listener);
}
