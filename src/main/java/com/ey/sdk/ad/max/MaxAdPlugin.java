/*
 * Hands out ad units by kind and reports its own setup as done at once. NativeInters and Native
 * both get a new NativeAd, NativeBanner gets a new NativeBannerAd, and any other kind gets null.
 * init does no network setup of its own, and every lifecycle hook is empty.
 */
package com.ey.sdk.ad.max;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IAd;
import com.ey.sdk.base.plugin.itf.IBaseAd;

/**
 * The AppLovin MAX ad plugin: native interstitial, native and native banner units.
 */
public class MaxAdPlugin implements IAd {
    /**
     * init reads this field, so setInitListener has to be called first or the success result goes
     * nowhere.
     */
    private IAdInitListener initListener;

    @Override
    public void setInitListener(IAdInitListener listener) {
        initListener = listener;
    }

    @Override
    public void init(Context context, EasyParams params) {
        Log.d("max ad plugin ==================== init");
        // The listener gets true whatever params are passed; nothing here can make it report
        // false.
        if (initListener != null) {
            initListener.onResult(true);
        }
    }

    /**
     * Null for the kinds this package has no unit for.
     */
    @Override
    public IBaseAd getAdPlugin(AdInstType adInstType) {
        // Each call builds a fresh object, so two calls for the same kind give two separate units.
        switch (adInstType) {
            case NativeInters:
            case Native:
                return new NativeAd();
            case NativeBanner:
                return new NativeBannerAd();
            default:
                return null;
        }
    }

    /**
     * The hooks from here down are empty because this plugin keeps no activity state.
     */
    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
