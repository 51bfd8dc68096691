/*
 * Loads an AppLovin MAX native ad into a fixed banner layout and shows it in a banner container
 * placed at bannerPos. load is not refused while an ad is ready, and the loader is built once with
 * the first posId and reused afterwards. An ad that loads while the container exists is shown at
 * once instead of being reported through onAdReady. show sizes the banner by orientation and the
 * UgAdControl full-banner flag; hide removes the container and clears ready.
 */
package com.ey.sdk.ad.max;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBBAd;

public class NativeBannerAd extends IBBAd {
    private Context context;
    private String posId;
    private ITargetListener adListener;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxNativeAdView nativeAdView;
    private MaxAd maxAd;
    private ViewGroup container;
    private boolean loading = false;
    private boolean ready = false;
    /**
     * Position passed to AdUtils when the container is created; bottom unless init receives
     * banner_pos.
     */
    private String bannerPos = AdUtils.POS_BOTTOM;
    private double revenue = 0;
    private EasyParams params;

    @Override
    public void init(Context context, EasyParams params) {
        this.context = context;
        this.params = params;
        if (params.contains("banner_pos")) {
            bannerPos = params.getString("banner_pos");
        }
    }

    @Override
    public void load(String posId) {
        // Only an in-flight request is rejected; an already loaded ad can be replaced by a new
        // load.
        if (loading) {
            Log.w("NativeBannerAd is already loading. ignored");
            return;
        }
        this.posId = posId;
        Log.d("NativeBannerAd load begin. max posId:" + posId);
        loading = true;
        ready = false;

        // The loader is created once, bound to the first posId; later posId values are stored but
        // not passed to it.
        if(nativeAdLoader==null) {
            nativeAdLoader = new MaxNativeAdLoader(posId, context);
            nativeAdLoader.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(MaxAd ad) {
                    maxAd = ad;
                    if(adListener!=null) {
                        adListener.onAdRevenue();
                        adListener.onAdRevenue(ad);
                    }
                }
            });
            nativeAdLoader.setNativeAdListener(new NativeAdListener());
        }
        // The previous ad goes back to the loader that served it before its reference is dropped.
        if (maxAd != null) {
            nativeAdLoader.destroy(maxAd);
        }
        // Cleared so getAdInfo returns null until the new ad or a revenue callback arrives.
        maxAd = null;
        nativeAdLoader.loadAd(createNativeAdView());
    }

    @Override
    public void show() {
        Log.e("native banner begin ==================== show");
        // The container is kept across shows, so later loads refresh the same banner.
        if(container == null) {
            container = AdUtils.generateBannerViewContainer((Activity) context, bannerPos);
        }
        if(this.nativeAdView!=null) {
            // The previous ad view is removed first, so the container holds one ad at a time.
            container.removeAllViews();
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            int width = 0;
            int height;

            // Full-banner mode spans the screen width on a white background; otherwise width stays
            // 0 and is chosen below.
            if (UgAdControl.getInstance().isBannerFull()) {
                width = dm.widthPixels;
                container.setBackgroundColor(Color.WHITE);
            }
            // Landscape banners are 50dp tall and 60% of the screen wide unless full, e.g. 2000 px
            // wide gives 1200 px; portrait banners are 60dp tall and match the parent width unless
            // full.
            if (ApkUtils.isLandscape(context)) {
                if (width <= 0) {
                    width = (int) (dm.widthPixels * 0.6f);
                }
                height = ApkUtils.dp2px(context, 50);
                container.addView(nativeAdView, width, height);
            } else {
                height = ApkUtils.dp2px(context, 60);
                container.addView(nativeAdView, width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT, height);
            }

            if (adListener != null) {
                adListener.onAdShow();
            }
            // When the bottom flag is set, the other banner is hidden while this one shows.
            if (UgAdControl.getInstance().isBottomFlag()) {
                UgAdControl.getInstance().setBannerHideAndShow(false);
            }
        }
    }

    @Override
    public boolean isReady() {
        return ready;
    }

    @Override
    public View getContainer() {
        return container;
    }

    @Override
    public double getRevenue() {
        return revenue;
    }

    /**
     * Returns null without an ad; if a getter throws, the partly filled event is still returned.
     */
    @Override
    public AdEvent getAdInfo() {
        AdEvent info=null;
        try {
            if(maxAd!=null){
                info=new AdEvent();
                info.plugName="max";
                info.adChannel=maxAd.getNetworkName();
                info.revenue=maxAd.getRevenue();
                info.adIdea=maxAd.getAdUnitId();
                info.adChannelIdeaPos=maxAd.getNetworkPlacement();
                info.displayName=maxAd.getFormat().getLabel();
                info.success=true;
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return info;
    }

    @Override
    public void setAdListener(ITargetListener l) {
        adListener = l;
    }

    /**
     * Acts only while a container exists, so onAdClose fires once; the next show builds a new
     * container at bannerPos.
     */
    @Override
    public void hide() {
        if (container != null) {
            revenue = 0;
            ready = false;
            container.removeAllViews();
            AdUtils.destroySelf(container);
            container = null;
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    }

    /**
     * Always inflates the same banner layout and binds title, body, icon and call-to-action; no
     * media view is bound.
     */
    private MaxNativeAdView createNativeAdView() {
        View view = LayoutInflater.from(context).inflate(R.layout.max_ad_native_banner, null);
        MaxNativeAdViewBinder binder = new MaxNativeAdViewBinder.Builder(view)
                .setTitleTextViewId(R.id.banner_title)
                .setBodyTextViewId(R.id.banner_desc)
                .setIconImageViewId(R.id.banner_icon)
                .setCallToActionButtonId(R.id.banner_action_btn)
                .build();
        return new MaxNativeAdView(binder, context);
    }


    private class NativeAdListener extends MaxNativeAdListener {
        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
            loading = false;
            ready = true;
            revenue = ad.getRevenue();
            maxAd = ad;
            NativeBannerAd.this.nativeAdView = nativeAdView;
            // A banner already on screen is refreshed in place by calling show; onAdReady is sent
            // only when nothing is shown yet.
            if (container != null) {
                show();
            } else {
                if (adListener != null) {
                    adListener.onAdReady();
                }
            }
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

            loading = false;
            ready = false;

            if (adListener != null) {
                adListener.onAdFailed("NativeBannerAd ad is load fail msg :" + error.getMessage());
            }
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            // Clicks are only reported; the banner stays up.
            if (adListener != null) {
                adListener.onAdClick();
            }
        }

    }
}
