package com.ey.sdk.base.plugin.itf;

import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.model.AdInstType;

/**
 * An ad network plugin: answers its init and makes a unit for each kind it serves (null for the
 * others).
 */
public interface IAd extends IPlugin
{
    /**
     * Set it before init, since an answer is only sent to a listener already set.
     */
    void setInitListener(IAdInitListener listener);

    /**
     * Returns null for kinds this network does not serve.
     */
    IBaseAd getAdPlugin(AdInstType adInstType);
}
