/*
 * Loads one AppLovin MAX native ad at a time and shows it over the current activity in one of four
 * layouts: icon, bottom, half or full. The adSize field of the style string that UgAdControl
 * supplies picks the layout. load builds or reuses a MaxNativeAdLoader and hands it a view from
 * createNativeAdView, which first parses that string through loadCloseStyle. NativeAdListener then
 * stores the filled view and sets ready. show sizes a container for the style, adds the view and,
 * for half and full, runs a countdown before the close button appears; hide tears the container
 * down and clears ready, which must happen before load accepts another request.
 */
package com.ey.sdk.ad.max;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import com.ey.sdk.base.model.Nativestyle;
import com.ey.sdk.base.plugin.itf.base.IBBAd;
import com.ey.sdk.base.pub.EasyPlatform;

public class NativeAd extends IBBAd {
    private Context context;
    private String posId;
    private ITargetListener adListener;
    private MaxNativeAdLoader nativeAdLoader;
    private MaxNativeAdView nativeAdView;
    private MaxAd maxAd;
    private View closeView;
    private TextView delayText;
    private ViewGroup container;
    private RelativeLayout layoutRoot;
    /**
     * Guards against overlapping loadAd requests; each listener callback clears it.
     */
    private boolean loading = false;
    private boolean ready = false;
    /**
     * The posId the current loader was built for, compared in load to decide whether the loader
     * can be reused.
     */
    private String loadedPosId;
    /**
     * Revenue of the last loaded ad, reset to 0 by hide.
     */
    private double revenue = 0;
    private EasyParams params;

    /**
     * Optional layout_style value from init; when it contains "green", bindCloseButton swaps the
     * close and action button images.
     */
    private String layoutStyle;
    /**
     * Seconds left before the close button appears; bindCloseButton sets it from the parsed delay
     * time on each load and startCountdown decrements it.
     */
    private int countdown;
    private String styleName;
    /**
     * Parsed style, read both when the layout is chosen at load time and when the container is
     * sized at show time; it keeps earlier values when a later style string is invalid.
     */
    private Nativestyle nativeStyle;

    @Override
    public void init(Context context,EasyParams params) {
        this.context = context;
        this.params = params;
        nativeStyle = new Nativestyle();
        Log.e("native begin ==================== init");
        // layout_style is optional; without it layoutStyle stays null and the default images are
        // kept.
        if(params.contains("layout_style"))
        {
            layoutStyle = params.getString("layout_style");
            Log.d("NativeAd layout style ====================== " +layoutStyle);
        }
        Log.e("native begin ==================== end");
    }
    @Override
    public void load(String posId) {
        if (loading) {
            Log.w("NativeAd is already loading. ignored");
            return;
        }
        // ready is only cleared by hide or a load failure, so a second load after a success does
        // nothing until the ad is closed.
        if (ready) {
            Log.w("NativeAd is already loaded. ignored");
            return;
        }
        this.posId = posId;
        Log.d("NativeAd load begin. max posId:" + posId);
        loading = true;
        ready = false;

        // The previous ad goes back to the loader that served it before its reference is dropped.
        if (maxAd != null) {
            nativeAdLoader.destroy(maxAd);
        }
        // A new loader is made when none exists or posId is not the same reference as loadedPosId;
        // the old loader is destroyed first, and the revenue and load listeners are attached once
        // per loader.
        if(nativeAdLoader==null || loadedPosId != posId) {
            loadedPosId = posId;
            if (nativeAdLoader != null) {
                nativeAdLoader.destroy();
                nativeAdLoader = null;
            }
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
        // Cleared so getAdInfo returns null until the new ad arrives through either callback.
        maxAd = null;
        // Set on the loader before loadAd so it applies to this request.
        nativeAdLoader.setLocalExtraParameter("admob_ad_choices_placement", 3);
        // createNativeAdView runs here, so the style string is re-read and the close button and
        // countdown are reset on every load.
        nativeAdLoader.loadAd(createNativeAdView());
    }
    /**
     * Parses the style string as semicolon-separated integers: delay;size;position;adSize,
     * optionally followed by width percent;height percent;x offset;y offset. For example "5;0;1;2"
     * gives a 5 second delay, a 20dp close button on the right and the bottom layout. Any other
     * field count only logs; a non-numeric field throws, is caught, and leaves the fields set
     * before it changed.
     */
    public void loadCloseStyle()
    {
        String styleConfig = UgAdControl.getInstance().getAdNativeInterStyle();
        try
        {
            String[] arr = styleConfig.split(";");
            if(arr.length ==4)
            {
                nativeStyle.setDelayTime(Integer.parseInt(arr[0]));
                nativeStyle.setSize(Integer.parseInt(arr[1]));
                nativeStyle.setPosition(Integer.parseInt(arr[2]));
                nativeStyle.setAdSize(Integer.parseInt(arr[3]));
            }else if(arr.length==8)
            {
                nativeStyle.setDelayTime(Integer.parseInt(arr[0]));
                nativeStyle.setSize(Integer.parseInt(arr[1]));
                nativeStyle.setPosition(Integer.parseInt(arr[2]));
                nativeStyle.setAdSize(Integer.parseInt(arr[3]));
                nativeStyle.setnWidth(Integer.parseInt(arr[4]));
                nativeStyle.setnHeight(Integer.parseInt(arr[5]));
                nativeStyle.setxOffset(Integer.parseInt(arr[6]));
                nativeStyle.setyOffset(Integer.parseInt(arr[7]));
            }else{
                Log.e("ad_native_inters_style format is invalid");
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    @Override
    public void show() {
        Log.e("native begin ==================== show");
        // The container is built and sized only when none exists, so style changes take effect on
        // the first show after hide.
        if(container == null) {
            container = AdUtils.generateFullViewContainer((Activity) context);
            // Bottom style uses the full screen width and 60% of that as height, e.g. 1080 px wide
            // gives 1080x648. In landscape the width is 90% of heightPixels instead.
            if(nativeStyle.getAdSize() == 2)
            {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int mWidth = dm.widthPixels;
                int mHeight = (int) (mWidth*0.6f);
                if(ApkUtils.isLandscape(context))
                {
                    mWidth = (int) (dm.heightPixels*0.9f);
                    mHeight = (int) (mWidth*0.6f);
                }
                // nWidth and nHeight are percentages that override the defaults: width is taken of
                // the portrait width or the landscape height, height always of heightPixels. For
                // example, nHeight 30 on a 2400 px tall screen gives 720 px.
                if(nativeStyle.getnWidth() > 0 ) {
                    mWidth = (int) ((ApkUtils.isLandscape(context)? dm.heightPixels:dm.widthPixels) * nativeStyle.getnWidth() * 1.0f / 100);
                }
                if(nativeStyle.getnHeight() > 0)
                {
                    mHeight = (int) ((dm.heightPixels* nativeStyle.getnHeight()* 1.0f /100));
                }
                lp.width = mWidth;
                lp.height = mHeight;
                lp.gravity = (Gravity.CENTER|Gravity.BOTTOM);
                container.setLayoutParams(lp);
                Log.d("native bottom mWidth:"+mWidth+" mHeight:"+mHeight);
            }
            else if(nativeStyle.getAdSize() == 3) {

                // Icon style is a square of 20% of widthPixels in portrait or of heightPixels in
                // landscape, e.g. 216 px on a 1080 px wide screen; nWidth, when set, overrides
                // both sides.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                int mWidth =(int) (dm.widthPixels * 0.2f);
                int mHeight = mWidth;
                if (ApkUtils.isLandscape(context)) {
                    mWidth = (int) (dm.heightPixels * 0.2f);
                    mHeight = mWidth;
                }
                if(nativeStyle.getnWidth() > 0 ) {
                    mWidth = (int) ((ApkUtils.isLandscape(context)? dm.heightPixels:dm.widthPixels) * nativeStyle.getnWidth() * 1.0f /100);
                    mHeight = mWidth;
                }
                lp.width = mWidth;
                lp.height = mHeight;
                float mXOffsetPercent = 0.0f;
                float mYOffsetPercent = 0.0f;

                // Offsets are percentages of the free space: x sets a left margin, y a bottom
                // margin. For example, xOffset 50 with a 1080 px width and a 216 px icon gives
                // (1080-216)*0.5 = 432 px.
                if(nativeStyle.getxOffset() > 0 ) {
                    mXOffsetPercent = nativeStyle.getxOffset() * 1.0f / 100;
                }
                if(nativeStyle.getyOffset() > 0 ) {
                    mYOffsetPercent = nativeStyle.getyOffset() * 1.0f / 100;
                }
                Log.d("native icon mYOffsetPercent:"+mYOffsetPercent+" xOffsetPercent:"+mXOffsetPercent);
                lp.gravity = Gravity.BOTTOM;
                if(mXOffsetPercent >0 && mYOffsetPercent >0) {
                    lp.setMargins((int)((dm.widthPixels - mWidth)*mXOffsetPercent), 0, 0, (int)((dm.heightPixels - mHeight) * mYOffsetPercent));
                }else if(mXOffsetPercent > 0)
                {
                    lp.setMargins((int) ((dm.widthPixels - mWidth)*mXOffsetPercent), 0, 0, 0);
                }else if(mYOffsetPercent > 0)
                {
                    lp.setMargins(0, 0, 0, (int) ((dm.heightPixels - mHeight)*mYOffsetPercent));
                }else
                {
                    // With neither offset positive the icon sits at the right edge, vertically
                    // centred.
                    lp.gravity = (Gravity.CENTER_VERTICAL|Gravity.RIGHT);
                }
                container.setLayoutParams(lp);
                Log.d("native icon mWidth:"+mWidth+" mHeight:"+mHeight);
            }
            else
            {
                // Half and full styles get a backdrop image and are made clickable, so the
                // backdrop consumes taps instead of passing them to views beneath.
                container.setBackgroundResource(R.mipmap.half_ad_bg);
                container.setClickable(true);
            }
        }
        // With no loaded view the container is still created, but nothing is added and onAdShow is
        // not sent.
        if(this.nativeAdView!=null) {
            AdUtils.destroySelf(nativeAdView);
            // applyTopRule runs before the view is attached and changes layoutRoot, which
            // bindCloseButton only sets for the half and full layouts.
            applyTopRule();
            container.addView(nativeAdView);
            // Only half and full styles (any adSize but 2 and 3) have a countdown. Bottom style
            // also hides the banner and path views. hide() restores them under the same condition.
            if(nativeStyle.getAdSize() != 3) {
                if(nativeStyle.getAdSize() != 2) {
                    startCountdown();
                }
                UgAdControl.getInstance().setBannerHideAndShow(false);
                UgAdControl.getInstance().setPathHideAndShow(false);
            }
            if (adListener != null) {
                adListener.onAdShow();
            }
        }
    }
    /**
     * Logs the serving network, then, when shouldAnchorToTop holds, places layoutRoot below the
     * un_inters_top view; a cast failure on its layout params is caught and the layout is left as
     * is.
     */
    private void applyTopRule() {
        String netName ="unknow";
        if(maxAd!= null)netName= maxAd.getNetworkName();
        Log.d("native network ==================================== "+netName);
        if (shouldAnchorToTop()) {
            Log.d("native top set ====================================");
            try {
                RelativeLayout.LayoutParams lps = (RelativeLayout.LayoutParams) layoutRoot.getLayoutParams();
                lps.addRule(RelativeLayout.BELOW, R.id.un_inters_top);
                layoutRoot.setLayoutParams(lps);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Each call schedules one tick one second later on the main looper. A tick decrements
     * countdown and reschedules itself while countdown is above 1; otherwise it swaps the delay
     * text for the close button. With countdown 3 the text reads 3s, 2s, 1s and the close button
     * shows after three seconds, while 0 or 1 shows it after one second. Once hide nulls the
     * container, pending ticks do nothing.
     */
    private void startCountdown() {
        EasyPlatform.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(container != null) {
                            if (countdown > 1) {
                                countdown--;
                                delayText.setText(countdown + "s");
                                startCountdown();
                            } else {
                                delayText.setVisibility(View.GONE);
                                closeView.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                }, 1000);
            }
        });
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
     * Builds an AdEvent from the last MaxAd, or returns null when there is none; if a getter
     * throws, the partly filled event is still returned.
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
     * Only acts while a container exists, so repeated calls send onAdClose once; clearing ready
     * here is what lets load accept the next request. Banner and path views are restored under the
     * same adSize test that show used.
     */
    @Override
    public void hide() {
        if (container != null) {
            revenue = 0;
            ready = false;
            container.removeAllViews();
            AdUtils.destroySelf(container);
            container = null;
            if(nativeStyle.getAdSize() != 3) {
                UgAdControl.getInstance().setBannerHideAndShow(true);
                UgAdControl.getInstance().setPathHideAndShow(true);
            }
            if (adListener != null) {
                adListener.onAdClose();
            }
        }
    }

    /**
     * True only when the native-out flag is on, layoutRoot exists, the device is in portrait and
     * the ad came from a network whose name contains Google AdMob.
     */
    private boolean shouldAnchorToTop() {
        if (UgAdControl.getInstance().isAdNativeOut()
                && layoutRoot != null
                && !ApkUtils.isLandscape(context)
                && maxAd != null) {
            if(!TextUtils.isEmpty(maxAd.getNetworkName())) {
                if(maxAd.getNetworkName().contains("Google AdMob")) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * adSize 3, 2 and 1 map to icon, bottom and half, and any other value to full; the layout is
     * looked up by name at runtime, e.g. adSize 1 inflates max_ad_native_half. Bottom binds only
     * the media view and icon only the icon image, while half and full bind title, body, icon,
     * media and call-to-action and get the close button.
     */
    private MaxNativeAdView createNativeAdView() {

        // Parsed here, before the style is chosen, so each load uses the current style string.
        loadCloseStyle();
        if(nativeStyle.getAdSize() == 3)
        {
            styleName = "icon";
        }else if(nativeStyle.getAdSize() == 2)
        {
            styleName = "bottom";
        }else if(nativeStyle.getAdSize() == 1)
        {
            styleName = "half";
        }else
        {
            styleName = "full";
        }
        String name = "max_ad_native_"+styleName;
        Log.d("native style layout ==================== "+name);
        View view = LayoutInflater.from(context).inflate(context.getResources().getIdentifier(name, "layout", context.getPackageName()),null);
        MaxNativeAdViewBinder binder ;
        if (styleName.equals("bottom")) {
            binder = new MaxNativeAdViewBinder.Builder(view)
                    .setMediaContentViewGroupId(R.id.un_bottom_media)
                    .build();
        }else if(styleName.equals("icon")){
            binder = new MaxNativeAdViewBinder.Builder(view)
                    .setIconImageViewId(R.id.un_image)
                    .build();
        }else {
            binder = new MaxNativeAdViewBinder.Builder(view)
                    .setTitleTextViewId(R.id.un_inters_title)
                    .setBodyTextViewId(R.id.un_inters_desc)
                    .setIconImageViewId(R.id.un_inters_icon_img)
                    .setMediaContentViewGroupId(R.id.un_media_content)
                    .setCallToActionButtonId(R.id.un_inters_click_btn)
                    .build();
            bindCloseButton(view);
        }

        return new MaxNativeAdView(binder,context);
    }

    /**
     * Picks the left close button when position is 0 and the right one otherwise; both start
     * hidden and only the countdown reveals the chosen one. Size 0 shrinks it to a 20dp square.
     */
    private void bindCloseButton(View view) {
        View closeLeft = view.findViewById(R.id.un_inters_close_left);
        View closeRight = view.findViewById(R.id.un_inters_close_right);
        closeLeft.setVisibility(View.GONE);
        closeRight.setVisibility(View.GONE);
        closeView = nativeStyle.getPosition() ==0 ? closeLeft:closeRight;
        if(nativeStyle.getSize() == 0)
        {
            ViewGroup.LayoutParams lps = closeView.getLayoutParams();
            lps.width = ApkUtils.dp2px(context,20);
            lps.height = ApkUtils.dp2px(context,20);
            closeView.setLayoutParams(lps);
        }
        // Closing through this button goes through hide, which stops the countdown and restores
        // the banner and path views.
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hide();
            }
        });
        // countdown and its label are reset from the delay time here, on every load.
        delayText = view.findViewById(R.id.delay_time);
        countdown = nativeStyle.getDelayTime();
        delayText.setText(countdown+"s");
        if(!TextUtils.isEmpty(layoutStyle))
        {
            if(layoutStyle.contains("green"))
            {

                closeView.setBackgroundResource(R.mipmap.ad_close1);
                View actionButton = view.findViewById(R.id.un_action_btn);
                // The action button may be absent from the inflated layout, hence the null check.
                if(actionButton != null)
                {
                    actionButton.setBackgroundResource(R.mipmap.ad_action1);
                }
            }
        }
        // Kept for applyTopRule, which anchors it below the top view.
        layoutRoot = view.findViewById(R.id.un_inters_layout);

    }

    private class NativeAdListener extends MaxNativeAdListener {
        @Override
        public void onNativeAdLoaded(final MaxNativeAdView nativeAdView, final MaxAd ad) {
            // Clears loading and sets ready before onAdReady, so a listener calling isReady sees
            // true; the filled view stored here is what show attaches.
            loading = false;
            ready = true;
            revenue = ad.getRevenue();
            maxAd = ad;
            NativeAd.this.nativeAdView = nativeAdView;
            if (adListener != null) {
                adListener.onAdReady();
            }
        }

        @Override
        public void onNativeAdLoadFailed(final String adUnitId, final MaxError error) {

            // Both flags are cleared so a later load is accepted.
            loading = false;
            ready = false;

            if (adListener != null) {
                adListener.onAdFailed("NativeAd ad is load fail msg :" + error.getMessage());
            }
        }

        @Override
        public void onNativeAdClicked(final MaxAd ad) {
            if (adListener != null) {
                adListener.onAdClick();
            }
            // A click also closes the ad through hide.
            hide();
        }

    }
}
