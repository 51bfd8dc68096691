/*
 * Fronts the single channel plugin used for payment, login, subscriptions, snapshots, sharing and
 * store links. The listener is built in the constructor, so it exists before init. init keeps the
 * plugin, starts it, then attaches that listener, and every channel callback is logged and
 * forwarded to EasyPlatform's listener. Each public call checks for a channel first. Without one,
 * getters answer an empty string and most actions do nothing. login and pay instead answer through
 * the listener, with an empty user or a failed order.
 */
package com.ey.sdk.base.ad.wrapper;

import android.app.Activity;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.plugin.itf.IChannel;
import com.ey.sdk.base.pub.EasyPlatform;

public class PayManager
{

    public static PayManager instance;

    /**
     * Null until init accepts an IChannel; every forwarding method checks it before use.
     */
    public IChannel channel;

    public IChannelListener channelListener;

    public PayManager()
    {
        // Built here so that login and pay can report through it even when no channel was ever
        // set.
        initChannelListener();
    }

    public static PayManager getInstance()
    {
        if (instance == null) {
            instance = new PayManager();
        }
        return instance;
    }

    public void init(Activity activity, PluginInfo pluginInfo)
    {
        if (!(pluginInfo.getPlugin() instanceof IChannel)) {
            Log.w("plugin is not implement IPay");
            return;
        }
        try {
            // The channel is stored before its init runs, so if init throws, later calls still
            // reach it but no listener is attached to it.
            channel = (IChannel) pluginInfo.getPlugin();
            channel.init(activity, pluginInfo.getParams());
            channel.setChannelListener(channelListener);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("Pay initPlugin error:" + e.getMessage());
        }
    }

    public final void initChannelListener()
    {
        channelListener = new IChannelListener()
        {
            @Override
            public void onPayFailed(EasyOrder order, String msg)
            {
                Log.e("pay ================================== failure msg = " + msg);
                // Only the order is forwarded; the failure message goes to the log alone.
                EasyPlatform.getInstance().getListener().onPayFailed(order);
            }

            @Override
            public void onQueryResult(String queryType, boolean flag)
            {
                Log.e("pay query ================================== type = " + queryType + " flag=" + flag);
                EasyPlatform.getInstance().getListener().onQueryResult(queryType, flag);
            }

            @Override
            public void onPaySuccess(EasyOrder order)
            {
                Log.e("pay ================================== success pid = " + order.getProductID());
                EasyPlatform.getInstance().getListener().onPaySuccess(order);
            }

            @Override
            public void onLoginResult(UserInfo userInfo)
            {
                Log.d("login =========================== flag:" + userInfo);
                EasyPlatform.getInstance().getListener().onLoginResult(userInfo);
            }

            // 渠道的数据结果与保存结果在转发时互换
            @Override
            public void onGameDataResult(boolean state, String msg)
            {
                Log.e("GameData ================================== save state:" + state + " msg:" + msg);
                EasyPlatform.getInstance().getListener().onGameSaveResult(state, msg);
            }

            @Override
            public void onGameSaveResult(boolean state, String data)
            {
                Log.e("GameData ================================== success data:" + data);
                EasyPlatform.getInstance().getListener().onGameDataResult(state, data);
            }
        };
    }

    public String getProductInfo()
    {
        if (channel == null) {
            // An empty string, not null, stands for no channel.
            return "";
        }
        return channel.getProductInfo();
    }

    public void loadSnapshot()
    {
        if (channel == null) {
            return;
        }
        channel.loadSnapshot();
    }

    public String getAllSubInfo()
    {
        if (channel == null) {
            return "";
        }
        return channel.getAllSubInfo();
    }

    public void login()
    {
        if (channel == null) {
            if (channelListener != null) {
                // Without a channel, the caller still gets a login result, an empty UserInfo,
                // through the same path a real result takes.
                channelListener.onLoginResult(new UserInfo());
            }
            return;
        }
        channel.login();
    }

    public void queryEntitledStatus()
    {
        if (channel == null) {
            return;
        }
        channel.queryEntitledStatus();
    }

    public void queryProducts()
    {
        if (channel == null) {
            return;
        }
        channel.queryProducts();
    }

    public void querySubStatus()
    {
        if (channel == null) {
            return;
        }
        channel.querySubStatus();
    }

    public void reqEntitledStatus()
    {
        if (channel == null) {
            return;
        }
        channel.reqEntitledStatus();
    }

    public void saveSnapshot(String data)
    {
        if (channel == null) {
            return;
        }
        channel.saveSnapshot(data);
    }

    public void showReviewAlert()
    {
        if (channel == null) {
            return;
        }
        channel.showReviewAlert();
    }

    public void showSnapshot()
    {
        if (channel == null) {
            return;
        }
        channel.showSnapshot();
    }

    public void skipSub()
    {
        if (channel == null) {
            return;
        }
        channel.skipSub();
    }

    public void shareText(String url)
    {
        if (channel == null) {
            return;
        }
        channel.shareText(url);
    }

    public void startAppStore(String url)
    {
        if (channel == null) {
            return;
        }
        channel.startAppStore(url);
    }

    public void pay(EasyOrder order)
    {
        if (channel == null) {
            if (channelListener != null) {
                // The order is marked failed before the callback, so the receiver sees state
                // false. The message reaches only the log, because onPayFailed forwards just the
                // order.
                order.setState(false);
                channelListener.onPayFailed(order, "pay plugin is null");
            }
            return;
        }
        Log.i("pay ================================== pid = " + order.getProductID());
        channel.pay(order);
    }

}
