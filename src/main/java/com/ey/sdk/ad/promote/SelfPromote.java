/*
 * Serves in-house cross-promotion ads, a banner and an interstitial, that each advertise another
 * app listed in a JSON array. The array comes from the init parameters and may later be replaced
 * by remote config. show checks getAdEnable, which runs isReady and isPlaying, then picks an entry
 * with getBestEcpmGame and turns it into a PromoteInfo with parseJsonToInfo. It then inflates the
 * views with buildAdView and mounts them in a banner or full-screen container; hide tears that
 * container down again. Per-app show counts and the daily interstitial count live in StoreUtils
 * storage and steer later picks and limits, while clicks go through openStore and impressions and
 * clicks are reported from background threads.
 */
package com.ey.sdk.ad.promote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.AdUtils;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IPromoteListener;
import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.base.IBPromote;
import com.ey.sdk.base.pub.EasyPlatform;
import com.ey.sdk.ed.gh.PromoteInfo;

import java.io.IOException;
import java.util.Iterator;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelfPromote extends IBPromote {

    /**
     * Set by init and used for resources, storage, views and intents; show casts it to Activity,
     * so init must run before any other method.
     */
    public Context context;
    /**
     * Receives show, click and close callbacks; every call site checks it for null, so it may stay
     * unset.
     */
    public IPromoteListener listener;
    /**
     * Each flag is set only by show and cleared only by hide; isPlaying reads them so a second ad
     * of the same kind is not mounted over the first.
     */
    public boolean bannerShowing = false;
    public boolean interShowing = false;
    /**
     * Passed to AdUtils.generateBannerViewContainer when the banner container is first built; init
     * overrides it with the banner_pos parameter.
     */
    public String bannerPos = AdUtils.POS_BOTTOM;//banner广告显示在顶部还是底部
    /**
     * Index into promoteData of the last shown banner (and, below, interstitial);
     * getBestEcpmGame's loop skips that index. The starting value matches no index of a shorter
     * array, so the first pick skips nothing.
     */
    public int bannerIndex = 9999;
    public int interIndex = 9999;


    //====================== 自渠道参数  ＝＝＝＝＝＝＝＝＝＝＝＝＝＝
    public int showLimit = 10; //show max limit 10
    /**
     * Interstitials shown today: loaded from and written to the SELF_INTER_SHOW key, which
     * updateLoginDay resets on a new date, and compared with showLimit in isReady.
     */
    public int showCount = 0; // show count
    /**
     * Minimum gap in seconds between interstitials; isReady multiplies it by 1000 to compare with
     * milliseconds.
     */
    public int showTimeLimit = 10; //up to 10s
    /**
     * Wall-clock milliseconds of the last interstitial show, kept only in memory, so the gap check
     * starts open after each process start.
     */
    public long lastInterShowTime = 0; // last time

    /**
     * Package names of the apps in the current banner and interstitial, passed to the listener
     * when each is closed.
     */
    public String bannerPackage = "";
    public String interPackage = "";

    /**
     * Created lazily by show and set back to null by hide, which is how the next show knows to
     * build a fresh one.
     */
    public ViewGroup bannerContainer;
    public ViewGroup interContainer;
    /**
     * Array of promoted app entries, each read for package_name, banner_cpm, inter_cpm and the
     * fields parseJsonToInfo maps. While null, isReady and getAdEnable return false and nothing is
     * shown.
     */
    public JSONArray promoteData;
    //是否打开amazno地址 配合自渠道使用
    public boolean amazonOpen = false;

    /**
     * Increments a persisted per-app, per-kind show counter. The key is the upper-cased package
     * name plus _TIMES_1 for banners or _TIMES_2 for any other type, the same keys getBestEcpmGame
     * reads to decay an entry's cpm. Example: package a.b shown twice as a banner leaves
     * A.B_TIMES_1 at 2.
     */
    public void addShowCount(String pkgName, String type) {
        String newKey = "";
        if (type.contains(AdType.Banner.getAdType())) {
            newKey = pkgName.toUpperCase() + "_TIMES_" + 1;
        } else {
            newKey = pkgName.toUpperCase() + "_TIMES_" + 2;
        }
        int count = StoreUtils.getInt(context, newKey, 0);
        StoreUtils.putInt(context, newKey, ++count);
    }

    /**
     * Ignores the package name and returns the bundled default icon, which Glide shows when the
     * icon URL fails to load.
     */
    public int choseIcon(String pkgName) {
        return R.mipmap.pmt_default_icon;
    }

    /**
     * Likewise returns the bundled default main picture for the half-screen interstitial, used
     * only as a load-error fallback.
     */
    public int chosePicture(String pkgName) {
        return R.mipmap.pmt_default_picture;
    }

    /**
     * True only for the banner or interstitial type, and only when data is loaded, isReady passes
     * and no ad of that kind is on screen (for banners, no interstitial either). The shared ad
     * control must also report its bottom flag off and the main activity in front. show calls this
     * first and does nothing when it is false.
     */
    @Override
    public boolean getAdEnable(String adType) {
        return (adType.equals(AdType.Banner.getAdType())
                || adType.equals(AdType.Inters.getAdType()))
                && promoteData != null
                && isReady(adType)
                && !isPlaying(adType)
                && !UgAdControl.getInstance().isBottomFlag()
                && UgAdControl.getInstance().isMainActivity();
    }

    /**
     * Exposes the banner container to the caller; null before the first banner show and after
     * hide.
     */
    @Override
    public View getContainView() {
        if (bannerContainer != null) {
            return bannerContainer;
        }
        return null;
    }

    @Override
    public void setListener(IPromoteListener listener) {
        this.listener = listener;
    }

    /**
     * 获取自渠道控制参数
     */
    public void getRomoteConfig() {
        // The result arrives through a callback, so these values may replace the ones set by init
        // whenever it comes back. Both keys hold JSON encoded as strings, hence the second parse,
        // and a key missing inside the control object keeps the current limit.
        EasyPlatform.getInstance().reqRemoteConfig(new IRemoteListener() {
            @Override
            public void onResult(JSONObject result) {
                try {
                    if (result != null && result.has("Direct_sold_control")) {
                        JSONObject control = new JSONObject(result.getString("Direct_sold_control"));
                        showLimit = control.has("NUM_showlimited") ? control.getInt("NUM_showlimited") : showLimit;
                        showTimeLimit = control.has("NUM_showtime") ? control.getInt("NUM_showtime") : showTimeLimit;
                        Log.d("promote remote ============================= showMax:" + showLimit + " showTimeLimit:" + showTimeLimit);
                    }

                    // Reached only if the control block parsed without throwing; a malformed
                    // control string skips this step, and promoteData keeps its old value.
                    if (result != null && result.has("Direct_sold_resources")) {
                        promoteData = new JSONArray(result.getString("Direct_sold_resources"));
                        Log.d("promote remote ============================= data:" + promoteData);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回多国语言
     */
    public String getTitle(String description) {
        // A title containing '{' is treated as a JSON object keyed by language code. The device
        // locale's language selects vi, pt, th or es, and every other language falls back to en.
        // Plain text is returned unchanged, and so is the raw string when parsing fails or the
        // chosen key is missing, because getString then throws JSONException. Example: with a
        // French locale, {"en":"Run","es":"Corre"} yields Run.
        try {
            if (description.contains("{")) {
                String lang = context.getResources().getConfiguration()
                        .locale.getLanguage();
                JSONObject json = new JSONObject(description);

                switch (lang) {
                    case "vi":
                        return json.getString("vi");
                    case "pt":
                        return json.getString("pt");
                    case "th":
                        return json.getString("th");
                    case "es":                      // espagne
                        return json.getString("es");
                }
                return json.getString("en");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return description;
    }

    /**
     * 关闭展示广告
     */
    @Override
    public void hide(String adType) {
        // The type is matched with contains, and the banner branch is tried first. Each branch
        // does nothing unless its container exists, so a repeated hide, or a hide before any show,
        // never reaches the listener.
        try {
            if (adType.contains(AdType.Banner.getAdType()) && bannerContainer != null) {
                bannerContainer.removeAllViews();
                AdUtils.destroySelf(bannerContainer);
                bannerContainer = null;
                bannerShowing = false;
                if (listener != null) {
                    listener.onAdClose(adType, bannerPackage);
                }

            } else if (adType.contains(AdType.Inters.getAdType()) && interContainer != null) {
                interContainer.removeAllViews();
                AdUtils.destroySelf(interContainer);
                interContainer = null;
                interShowing = false;
                // buildAdView hid the banner while the interstitial was up; this makes it visible
                // again before banners are re-enabled on the shared control.
                if (bannerShowing) {
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                if (listener != null) {
                    listener.onAdClose(adType, interPackage);
                }
                //恢复banner显示
                UgAdControl.getInstance().setBannerHideAndShow(true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reads, in order, the banner position, the store flag, the limits from the promote_limit JSON
     * string and the entry array from promote_data. All steps share one try, so an exception stops
     * the remaining ones, including updateLoginDay, which then leaves showCount at zero.
     */
    @Override
    public void init(Context context, EasyParams params) {
        Log.d("promote ============================= begin");
        this.context = context;
        try {
            if (params.contains("banner_pos")) {
                bannerPos = params.getString("banner_pos");
            }

            if (params.contains("amazon_open")) {
                amazonOpen = params.getBoolean("amazon_open");
            }
            if (params.contains("promote_limit")) {
                JSONObject control = new JSONObject(params.getString("promote_limit"));
                Log.d("promote ============================= control:" + control);
                showLimit = control.has("NUM_showlimited") ? control.getInt("NUM_showlimited") : showLimit;
                showTimeLimit = control.has("NUM_showtime") ? control.getInt("NUM_showtime") : showTimeLimit;
            }

            if (params.contains("promote_data")) {
                promoteData = new JSONArray(params.getString("promote_data"));
                Log.d("promote ============================= data:" + promoteData);

            }

            updateLoginDay();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * A banner counts as playing while an interstitial is on screen, so getAdEnable refuses
     * banners during one; any other type reports the interstitial flag.
     */
    @Override
    public boolean isPlaying(String adType) {
        if (adType.contains(AdType.Banner.getAdType())) {
            if (interShowing) {
                return true;
            }
            return bannerShowing;
        }
        return interShowing;
    }

    /**
     * Banners need only data, a network connection and a non-zero showLimit. Interstitials must
     * also be under today's showLimit and more than showTimeLimit seconds after the last one.
     * Example: with showTimeLimit 10 and the last show 9500 ms ago, 9500 > 10000 fails and the ad
     * waits.
     */
    @Override
    public boolean isReady(String adType) {
        if (promoteData == null || !ToolUtils.getIsNetworkAvailable(context)) {
            return false;
        }
        if (showLimit == 0) {
            return false;
        }
        if (adType.contains(AdType.Banner.getAdType())) {
            return true;
        }

        long currentTime = System.currentTimeMillis();
        Log.d("promote limit ============================= showCount :" + showCount + " time:" + (currentTime - lastInterShowTime)
        );
        if (showCount < showLimit &&
                currentTime - lastInterShowTime > showTimeLimit * 1000) {
            return true;
        }
        return false;
    }

    /**
     * 计算每天过去了几天
     */
    public final void updateLoginDay() {
        // Run from init. When the stored date falls on a different day from now, it bumps a
        // persisted day counter and zeroes the stored interstitial count. Either way it stores the
        // current time and reloads showCount, which makes showLimit a per-day cap.
        long lastTime = StoreUtils.getLong(context, "SELF_LOGIN_DATE", 0);
        int lastloginDay = StoreUtils.getInt(context, "SELF_LOGIN_DAY", 0);
        if (!ToolUtils.isSameDate(lastTime, System.currentTimeMillis())) {//不是同一天
            //刷新日期和 广告展示次数
            lastloginDay++;
            StoreUtils.putInt(context, "SELF_LOGIN_DAY", lastloginDay);
            StoreUtils.putInt(context, "SELF_INTER_SHOW", 0);
        }

        StoreUtils.putlong(context, "SELF_LOGIN_DATE", System.currentTimeMillis());
        showCount = StoreUtils.getInt(context, "SELF_INTER_SHOW", 0);
    }


    /**
     * 请求远程配置
     */
    @Override
    public void onCreate(Activity activity) {
        // Starts the asynchronous remote config request each time the activity is created.
        super.onCreate(activity);
        getRomoteConfig();
    }

    /**
     * Both report methods start a new thread per call; OkHttp then queues the request
     * asynchronously, so neither the thread nor the caller waits for the response.
     */
    public void reportClick(PromoteInfo mPromoteInfo) {
        new Thread(() -> {
            sendClickTracking(mPromoteInfo);
        }).start();
    }

    public void reportShow(PromoteInfo mPromoteInfo) {
        new Thread(() -> {
            sendImpressionTracking(mPromoteInfo);
        }).start();
    }

    /**
     * Chooses the entry with the highest cpm after decay, where each earlier show of that app as
     * the same kind multiplies its banner_cpm or inter_cpm by 0.9. The index last shown for that
     * kind is skipped. Example: entry A with cpm 2.0 shown 3 times scores 2.0 × 0.729 = 1.458, and
     * entry B with cpm 1.6 never shown scores 1.6, so B wins. If no candidate scores above 0, or
     * reading an entry throws, the result is 0.
     */
    public int getBestEcpmGame(String adType) {
        try {
            if (adType.contains(AdType.Banner.getAdType())) {
                if (promoteData != null) {
                    double bestCpm = 0d;
                    int bestIndex = 0;
                    for (int i = 0; i < promoteData.length(); i++) {
                        if (bannerIndex == i) {
                            continue;
                        }
                        JSONObject entry = (JSONObject) promoteData.get(i);
                        entry.getString("package_name");
                        double originalCpm = entry.getDouble("banner_cpm");

                        String timesKey = entry.getString("package_name").toUpperCase() + "_TIMES_1";
                        int showNum = StoreUtils.getInt(context, timesKey, 0);
                        double realCpm = Math.pow(0.9, showNum) * originalCpm;
                        if (realCpm > bestCpm) {
                            bestCpm = realCpm;
                            bestIndex = i;
                        }
                    }

                    JSONObject bestEntry = (JSONObject) promoteData.get(bestIndex);
                    Log.d("index: " + bestIndex + " cpm " + bestEntry.getDouble("banner_cpm"));
                    return bestIndex;

                }
            } else {
                if (promoteData != null) {
                    double bestCpm = 0d;
                    int bestIndex = 0;
                    for (int i = 0; i < promoteData.length(); i++) {
                        if (interIndex == i) {
                            continue;
                        }
                        JSONObject entry = (JSONObject) promoteData.get(i);
                        entry.getString("package_name");
                        double originalCpm = entry.getDouble("inter_cpm");
                        String timesKey = entry.getString("package_name").toUpperCase() + "_TIMES_2";
                        int showNum = StoreUtils.getInt(context, timesKey, 0);
                        double realCpm = Math.pow(0.9, showNum) * originalCpm;
                        if (realCpm > bestCpm) {
                            bestCpm = realCpm;
                            bestIndex = i;
                        }
                    }
                    JSONObject bestEntry = (JSONObject) promoteData.get(bestIndex);
                    Log.d("index: " + bestIndex + " cpm " + bestEntry.getDouble("inter_cpm"));
                    return bestIndex;

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Runs on the UI thread because it builds and attaches views. On an allowed show it picks and
     * parses an entry, mounts its view, notifies the listener, updates state and counters and
     * sends the impression report; when getAdEnable fails it only logs.
     */
    @Override
    public void show(String adType) {
        EasyPlatform.getInstance().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (getAdEnable(adType)) {
                    int index = getBestEcpmGame(adType);
                    // optJSONObject returns null for an index out of range; parseJsonToInfo then
                    // returns null, and the show is dropped without a callback.
                    JSONObject imp = promoteData.optJSONObject(index);
                    PromoteInfo mPromoteInfo = parseJsonToInfo(imp);

                    if (mPromoteInfo != null) {
                        Log.d("promote show ============================= index:" + index + " promoteInfo:" + mPromoteInfo.packageName);
                        if (adType.contains(AdType.Banner.getAdType())) {
                            // Remembering the index makes the next banner pick skip this entry.
                            bannerIndex = index;
                            Log.e("promote banner begin ==================== show");
                            if (bannerContainer == null) {
                                // The cast requires the context given to init to be an Activity.
                                bannerContainer = AdUtils.generateBannerViewContainer((Activity) context, bannerPos);
                            }
                            View contentView = buildAdView(mPromoteInfo, AdType.Banner.getAdType());
                            bannerContainer.removeAllViews();
                            //如果是横屏的话，缩小下banner 长度为原来0.6
                            DisplayMetrics dm = context.getResources().getDisplayMetrics();
                            // In landscape the banner is 60% of the screen width and 50 dp tall,
                            // so 1920 px wide gives 1152 px. When the shared control asks for a
                            // full banner, it spans the whole width on a white background.
                            // Portrait uses the full width and 60 dp.
                            if (ApkUtils.isLandscape(context)) {
                                int w = (int) (dm.widthPixels * 0.6f);

                                if (UgAdControl.getInstance().isBannerFull()) {
                                    w = dm.widthPixels;
                                    bannerContainer.setBackgroundColor(Color.WHITE);
                                }
                                bannerContainer.addView(contentView, w, ApkUtils.dp2px(context, 50));
                            } else {
                                bannerContainer.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ApkUtils.dp2px(context, 60));
                            }

                            if (listener != null) {
                                listener.onAdShow(AdType.Banner.getAdType(), mPromoteInfo.packageName);
                            }
                            bannerShowing = true;
                            bannerPackage = mPromoteInfo.packageName;
                            reportShow(mPromoteInfo);
                        } else {
                            interIndex = index;
                            Log.e("promote inter begin ==================== show");
                            if (interContainer == null) {
                                interContainer = AdUtils.generateFullViewContainer((Activity) context);
                                interContainer.setBackgroundResource(R.mipmap.half_bg);
                                // A clickable container consumes touches on its background, so
                                // taps outside the ad view do not reach the views beneath it.
                                interContainer.setClickable(true);
                            }
                            View contentView = buildAdView(mPromoteInfo, AdType.Inters.getAdType());
                            interContainer.removeAllViews();
                            interContainer.addView(contentView);

                            if (listener != null) {
                                listener.onAdShow(AdType.Inters.getAdType(), mPromoteInfo.packageName);
                            }

                            //更新展示次数
                            showCount++;
                            // Persisting the count lets updateLoginDay restore it on the next init
                            // the same day.
                            StoreUtils.putInt(context, "SELF_INTER_SHOW", showCount);
                            // Tells the shared ad control to suspend banners; hide re-enables them
                            // when the interstitial closes.
                            UgAdControl.getInstance().setBannerHideAndShow(false);
                            interShowing = true;
                            interPackage = mPromoteInfo.packageName;
                            reportShow(mPromoteInfo);
                            // Read by isReady to enforce the minimum gap before the next
                            // interstitial.
                            lastInterShowTime = System.currentTimeMillis();
                        }
                        // Runs for both kinds after the view is mounted, so the next
                        // getBestEcpmGame call sees the decayed cpm.
                        addShowCount(mPromoteInfo.packageName, adType);
                    }

                } else {
                    Log.d("promote show ============================= failure");

                }
            }
        });

    }

    /**
     * Copies an entry's fields into a new PromoteInfo. Top-level keys are matched by substring, so
     * any key containing package_name fills packageName, and package_info is a nested object
     * holding the display fields. Missing nested strings become empty through optString, and any
     * exception, including one from a null entry, yields null.
     */
    public PromoteInfo parseJsonToInfo(JSONObject jsonObject) {
        PromoteInfo mPromoteInfo = null;
        try {
            mPromoteInfo = new PromoteInfo();
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                if (key.contains("package_name")) {
                    mPromoteInfo.packageName = jsonObject.optString(key);
                } else if (key.contains("impression_tracking_url")) {
                    mPromoteInfo.impressionTrackingUrl = jsonObject.optString(key);
                } else if (key.contains("click_tracking_url")) {
                    mPromoteInfo.clickTrackingUrl = jsonObject.optString(key);
                } else if (key.contains("target_channel_url")) {
                    mPromoteInfo.targetChannelUrl = jsonObject.optString(key);
                } else if (key.contains("package_info")) {
                    JSONObject data = jsonObject.optJSONObject(key);
                    if (data != null) {
                        //直接解析json，
                        mPromoteInfo.iconUrl = data.optString("icon_url");
                        //banner 和 intes 共用参数
                        mPromoteInfo.pictureUrl = data.optString("picture_url");
                        mPromoteInfo.ratings = data.optString("ratings");
                        mPromoteInfo.downloads = data.optString("downloads");
                        mPromoteInfo.title = data.optString("title");
                        mPromoteInfo.shortDes = data.optString("short_des");
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            mPromoteInfo = null;
        }
        return mPromoteInfo;
    }

    /**
     * Inflates and fills the view for one entry: a banner layout, or for interstitials a half or
     * full layout chosen by the shared style string. Install buttons report a click, hide the ad
     * and open the store. When the shared control's isHtFcFlag is on, the whole view, or the half
     * layout's inner area, does the same. Images load through Glide, cropped with 30 px rounded
     * corners, and fall back to bundled defaults on error.
     */
    public final View buildAdView(PromoteInfo mPromoteInfo, String adType) {
        View content = null;

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        //banner广告
        if (adType.contains(AdType.Banner.getAdType())) {
            content = layoutInflater.inflate(R.layout.promote_banner, null);
            ImageView ivIcon = content.findViewById(R.id.banner_icon);
            Glide.with(context).asBitmap().error(choseIcon(mPromoteInfo.packageName)).//图片没加载出来展示的占位图
                load(mPromoteInfo.iconUrl)//图片的url路径，也可以是本地的路径
                    .transform(new CenterCrop(), new RoundedCorners(30))
                    .into(ivIcon);

            ///标题
            //加载字符串
            TextView textView = content.findViewById(R.id.banner_title);
            textView.setText(getTitle(mPromoteInfo.title));
            //评分
            TextView ratings = content.findViewById(R.id.banner_ratings);
            ratings.setText(mPromoteInfo.ratings);
            Button installBtn = content.findViewById(R.id.banner_action_btn);
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(AdType.Banner.getAdType(), mPromoteInfo.packageName);
                    }
                    hide(AdType.Banner.getAdType());
                    openStore(SelfPromote.this, mPromoteInfo, adType);
                }
            });

            if (UgAdControl.getInstance().isHtFcFlag()) {
                content.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAdClick(AdType.Banner.getAdType(), mPromoteInfo.packageName);
                        }
                        hide(AdType.Banner.getAdType());
                        openStore(SelfPromote.this, mPromoteInfo, AdType.Banner.getAdType());
                    }
                });
            }
        } else {
            // The style is the fourth semicolon-separated field of the shared native-interstitial
            // style string; 1 selects the half layout and any other number the full one. A string
            // with fewer fields, or a non-number there, throws out of this method and out of show.
            int style = Integer.parseInt(UgAdControl.getInstance().getAdNativeInterStyle().split(";")[3]);
            //插屏广告
            if (style == 1) {
                content = layoutInflater.inflate(R.layout.promote_half, null);

                // With the store flag on, the half layout hides two of its views; the full layout
                // below hides one.
                if (amazonOpen) {
                    content.findViewById(R.id.half_trigal).setVisibility(View.GONE);
                    content.findViewById(R.id.channel_desc).setVisibility(View.GONE);
                }
                //主图
                ImageView ivPicture = content.findViewById(R.id.pmt_main_image);
                Glide.with(context).asBitmap().error(chosePicture(mPromoteInfo.packageName))//图片没加载出来展示的占位图
                        .load(mPromoteInfo.pictureUrl)//图片的url路径，也可以是本地的路径
                        .transform(new CenterCrop(), new RoundedCorners(30))
                        .into(ivPicture);

                View inters = content.findViewById(R.id.un_inters_layout);
                // The inner area may be missing from the layout, so it gets a click handler only
                // when found and the flag is on.
                if (inters != null && UgAdControl.getInstance().isHtFcFlag())
                    inters.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAdClick(AdType.Inters.getAdType(), mPromoteInfo.packageName);
                            }
                            hide(AdType.Inters.getAdType());
                            openStore(SelfPromote.this, mPromoteInfo, AdType.Inters.getAdType());

                        }
                    });

            } else {
                content = layoutInflater.inflate(R.layout.promote_full, null);

                if (amazonOpen) {
                    content.findViewById(R.id.channel_flag).setVisibility(View.GONE);
                }
                TextView pmt_downloads = content.findViewById(R.id.pmt_downloads);
                // The downloads line is set only when the entry supplies text; otherwise the
                // layout's own text stays.
                if (!TextUtils.isEmpty(mPromoteInfo.downloads)) {
                    pmt_downloads.setText(mPromoteInfo.downloads + "⬇");
                }

                if (UgAdControl.getInstance().isHtFcFlag())
                    content.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onAdClick(AdType.Inters.getAdType(), mPromoteInfo.packageName);
                            }
                            hide(AdType.Inters.getAdType());
                            openStore(SelfPromote.this, mPromoteInfo, AdType.Inters.getAdType());
                        }
                    });
            }


            // Hides the banner while the interstitial is up; hide restores it when the
            // interstitial closes.
            if (bannerShowing) {
                //隐藏 banner广告
                bannerContainer.setVisibility(View.GONE);
            }

            //icon
            ImageView ivicon = content.findViewById(R.id.pmt_icon_img);
            Glide.with(context).asBitmap().error(choseIcon(mPromoteInfo.packageName))//图片没加载出来展示的占位图
                    .load(mPromoteInfo.iconUrl)//图片的url路径，也可以是本地的路径
                    .transform(new CenterCrop(), new RoundedCorners(30))
                    .into(ivicon);
            ///标题
            //加载字符串
            TextView textView = content.findViewById(R.id.pmt_title);
            textView.setText(getTitle(mPromoteInfo.title));
            //评分
            TextView ratings = content.findViewById(R.id.pmt_ratings);
            // A star is appended, so an empty rating shows only the star.
            ratings.setText(mPromoteInfo.ratings + "★");
            Button installBtn = content.findViewById(R.id.pmt_install_btn);
            installBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onAdClick(AdType.Inters.getAdType(), mPromoteInfo.packageName);
                    }
                    hide(AdType.Inters.getAdType());
                    openStore(SelfPromote.this, mPromoteInfo, adType);
                }
            });

            // The close button only hides the interstitial, with no click report and no store
            // launch.
            Button closeBtn = content.findViewById(R.id.pmt_close_btn);
            closeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide(AdType.Inters.getAdType());
                }
            });
        }
        return content;
    }

    /**
     * 打开推广应用的下载页面
     */
    public static void openStore(SelfPromote selfPromote, PromoteInfo mPromoteInfo, String type) {

        // Picks the target in order: the entry's own channel URL, then the amazon.com store link
        // for the package when amazonOpen is set, then a Google Play details link. The Play link
        // carries a URL-encoded referrer with utm_source easy, utm_medium set to the ad type and
        // utm_campaign set to this app's package, e.g.
        // details?id=a.b&referrer=utm_source%3Deasy%26utm_medium%3D<type>%26utm_campaign%3D<host
        // package>.
        try {
            Intent openDefaultIntent = new Intent(Intent.ACTION_VIEW);
            ///优先打开自定义的地址, 如果没有打开google play, 或者amazon
            if (!TextUtils.isEmpty(mPromoteInfo.targetChannelUrl)) {
                String defaultUrl = mPromoteInfo.targetChannelUrl;
                Log.d("skipInstall: open default url:" + defaultUrl);
                openDefaultIntent.setData(Uri.parse(defaultUrl));
            } else {
                if (selfPromote.amazonOpen) {//如果打开amazon地址
                    String amazonUrl = "http://www.amazon.com/gp/mas/dl/android?p=" + mPromoteInfo.packageName;
                    Log.d("skipInstall: open default url:" + amazonUrl);
                    openDefaultIntent.setData(Uri.parse(amazonUrl));
                    // Restricting the intent to one package means it resolves only when that store
                    // app is installed; otherwise resolveActivity returns null and nothing opens.
                    openDefaultIntent.setPackage("com.amazon.venezia");
                    openDefaultIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                } else {
                    String moreUrl = "&referrer=utm_source%3D" + "easy" + "%26utm_medium%3D"
                            + type + "%26utm_campaign%3D" + selfPromote.context.getPackageName();
                    String defaultUrl = "https://play.google.com/store/apps/details?id=" + mPromoteInfo.packageName + moreUrl;
                    Log.d("skipInstall: open default url:" + defaultUrl);
                    openDefaultIntent.setData(Uri.parse(defaultUrl));
                    openDefaultIntent.setPackage("com.android.vending");
                }
            }

            // Starting an intent with no handler would throw, so it is resolved first. The click
            // is reported whether or not a store opened.
            if (openDefaultIntent.resolveActivity(selfPromote.context.getPackageManager()) != null) {
                selfPromote.context.startActivity(openDefaultIntent);
            } else {
                Log.d("skipInstall: open failure");
            }

            selfPromote.reportClick(mPromoteInfo);
        } catch (Exception e) {
            Log.e("skipInstall: false" + e);
        }
    }


    /**
     * 上报展示次数
     */
    private void sendImpressionTracking(PromoteInfo mPromoteInfo) {
        // Appends the value from getGaid and this app's package as query parameters directly to
        // the stored URL, with no separator before the first, so the URL must already end in ? or
        // &. The request is fire-and-forget: failures are only logged, and a response is closed to
        // release its connection.
        String gaid = UgAdControl.getInstance().getGaid();
        if (TextUtils.isEmpty(mPromoteInfo.impressionTrackingUrl)) {
            Log.e("report show url is null");
            return;
        }
        String url = mPromoteInfo.impressionTrackingUrl + "tenjin_parameter_0=" + gaid + "&site_id=" + context.getPackageName();
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("report tenjin fail: " + call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("report tenjin success: ");
                response.close();
            }
        });
    }

    /**
     * 上报点击次数
     */
    private void sendClickTracking(PromoteInfo mPromoteInfo) {
        // Works like the impression report but uses the click tracking URL; an empty URL is logged
        // and nothing is sent.
        String gaid = UgAdControl.getInstance().getGaid();
        if (TextUtils.isEmpty(mPromoteInfo.clickTrackingUrl)) {
            Log.e("report click url is null");
            return;
        }
        String url = mPromoteInfo.clickTrackingUrl + "tenjin_parameter_0=" + gaid + "&site_id=" + context.getPackageName();
        OkHttpClient client = new OkHttpClient();
        final Request request = new Request.Builder()
                .url(url)
                .build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.d("report tenjin fail: " + call);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Log.d("report tenjin success: ");
                response.close();
            }
        });
    }
}
