package com.ey.sdk.base.plugin.itf;

import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.EasyOrder;

/**
 * The pay channel plugin: store billing, sign-in, snapshots and store pages. Results go to the
 * channel listener.
 */
public interface IChannel extends IPlugin
{
    void setChannelListener(IChannelListener listener);

    /**
     * The outcome comes later through the channel listener, not as a return value.
     */
    void pay(EasyOrder order);

    void login();

    String getProductInfo();

    String getAllSubInfo();

    void queryProducts();

    void querySubStatus();

    void queryEntitledStatus();

    void reqEntitledStatus();

    void skipSub();

    void saveSnapshot(String data);

    void loadSnapshot();

    void showSnapshot();

    void showReviewAlert();

    void shareText(String url);

    void startAppStore(String url);
}
