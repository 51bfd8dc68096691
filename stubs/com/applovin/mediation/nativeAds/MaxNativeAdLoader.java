// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it serves a local ad on the main looper when the device has a network and fails
// otherwise; it pays the ad's revenue once the ad view is attached to a window and reports
// clicks on the call-to-action view, each until the ad is destroyed.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private final Set<MaxAd> liveAds = new HashSet<>();
    private MaxAdRevenueListener revenueListener;
    private MaxNativeAdListener nativeAdListener;
    private boolean destroyed = false;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        nativeAdListener = listener;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void loadAd(final MaxNativeAdView view) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) {
                    return;
                }
                // Here only the device's connectivity decides success; the real loader requests an
                // ad from AppLovin's servers, so it can also fail while connected, for example
                // when no ad is available.
                if (hasNetwork()) {
                    serve(view);
                } else if (nativeAdListener != null) {
                    nativeAdListener.onNativeAdLoadFailed(adUnitId, new MaxError("No network connection"));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
    }

    /** Releases one served ad: its view no longer pays revenue or reports clicks. */
    public void destroy(MaxAd nativeAd) {
        liveAds.remove(nativeAd);
    }

    private boolean hasNetwork() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void serve(MaxNativeAdView view) {
        // floorMod keeps the step in 0..8, so revenue is always positive and differs by unit.
        double revenue = 0.001 * (1 + Math.floorMod(Objects.hashCode(adUnitId), 9));
        // The ad, its revenue and its texts are made up locally, and the icon and media views stay
        // empty; in the real SDK the served ad supplies all of these.
        final MaxAd ad = new MaxAd("AppLovin", revenue, adUnitId, "applovin_native_" + adUnitId,
                MaxAdFormat.NATIVE);
        liveAds.add(ad);
        MaxNativeAdViewBinder binder = view.getBinder();
        setText(view.findBoundView(binder.titleTextViewId), "Sponsored");
        setText(view.findBoundView(binder.bodyTextViewId), "Ad for unit " + adUnitId);
        View cta = view.findBoundView(binder.callToActionButtonId);
        if (cta != null) {
            setText(cta, "Install");
            cta.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!destroyed && liveAds.contains(ad) && nativeAdListener != null) {
                        nativeAdListener.onNativeAdClicked(ad);
                    }
                }
            });
        }
        if (view.isAttachedToWindow()) {
            payRevenue(ad);
        } else {
            view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    v.removeOnAttachStateChangeListener(this);
                    payRevenue(ad);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        if (nativeAdListener != null) {
            nativeAdListener.onNativeAdLoaded(view, ad);
        }
    }

    private void payRevenue(MaxAd ad) {
        if (!destroyed && liveAds.contains(ad) && revenueListener != null) {
            revenueListener.onAdRevenuePaid(ad);
        }
    }

    private static void setText(View v, String text) {
        if (v instanceof TextView) {
            ((TextView) v).setText(text);
        }
    }
}
