// Stand-in for the pay channel plugin (store billing and sign-in, outside services that can't be
// had here). Billing answers unpaid and nothing is entitled; only a test's own setPaid call makes
// it answer paid. Sign-in answers a local account, snapshots stay on the device, and sharing and
// store pages start the matching Android intents.
package com.ey.sdk.stubs;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IChannelListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.plugin.itf.IChannel;

import java.util.UUID;

public class StorePayChannel extends StubPlugin implements IChannel {
    private IChannelListener listener;
    private boolean paid = false;

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void setChannelListener(IChannelListener listener) {
        this.listener = listener;
    }

    @Override
    public void pay(EasyOrder order) {
        order.setState(paid);
        if (paid) {
            listener.onPaySuccess(order);
        } else {
            listener.onPayFailed(order, "store billing is not available");
        }
    }

    @Override
    public void login() {
        SharedPreferences store = getStore();
        String userId = store.getString("user_id", null);
        if (userId == null) {
            userId = UUID.randomUUID().toString();
            store.edit().putString("user_id", userId).apply();
        }
        UserInfo userInfo = new UserInfo();
        userInfo.userId = userId;
        listener.onLoginResult(userInfo);
    }

    @Override
    public String getProductInfo() {
        return params.contains("products") ? params.getString("products") : "";
    }

    @Override
    public String getAllSubInfo() {
        return params.contains("subs") ? params.getString("subs") : "";
    }

    @Override
    public void queryProducts() {
        listener.onQueryResult("products", false);
    }

    @Override
    public void querySubStatus() {
        listener.onQueryResult("sub", false);
    }

    @Override
    public void queryEntitledStatus() {
        listener.onQueryResult("entitled", false);
    }

    @Override
    public void reqEntitledStatus() {
        queryEntitledStatus();
    }

    @Override
    public void skipSub() {
        Log.i("pay channel: no subscription to skip");
    }

    /**
     * The save result goes out as onGameDataResult: PayManager swaps the two when forwarding.
     */
    @Override
    public void saveSnapshot(String data) {
        getStore().edit().putString("snapshot", data).apply();
        listener.onGameDataResult(true, "saved");
    }

    /**
     * The data goes out as onGameSaveResult: PayManager swaps the two when forwarding.
     */
    @Override
    public void loadSnapshot() {
        String data = getStore().getString("snapshot", null);
        listener.onGameSaveResult(data != null, data == null ? "" : data);
    }

    @Override
    public void showSnapshot() {
        loadSnapshot();
    }

    @Override
    public void showReviewAlert() {
        startAppStore("market://details?id=" + context.getPackageName());
    }

    @Override
    public void shareText(String url) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(send, null));
    }

    @Override
    public void startAppStore(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private void startActivity(Intent intent) {
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e("pay channel: no activity for " + intent);
        }
    }

    private SharedPreferences getStore() {
        return context.getSharedPreferences("pay_channel", Context.MODE_PRIVATE);
    }
}
