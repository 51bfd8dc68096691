/*
 * Wraps one ad plugin instance for a given instance type. It forwards lifecycle, show and hide
 * calls to the plugin, and turns the plugin's callbacks into listener calls, impression counts,
 * automatic reloads and tracking events. The constructor splits the position ids and builds the
 * callback object, then attaches it in initPlugin, and every forwarding method does nothing when
 * no plugin was found. The callbacks and the public methods share the state in rewarded,
 * loadCount, posIndex, closeCount and closeToClick. That state decides which ad type is reported,
 * how long a retry waits, which position id loads next, and whether a close is held back until
 * resume.
 */
package com.ey.sdk.base.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import com.ey.sdk.base.app.ApplicationHolder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IBaseAd;
import com.ey.sdk.base.plugin.itf.IPlugin;
import com.ey.sdk.base.pub.EasyPlatform;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdWrapper {

    private final Context context;

    private IBaseAd plugin;
    private final AdType adType;
    private final AdInstType instType;
    private final IAdListener adListener;

    private final ITargetListener targetListener;

    private EasyParams params;

    /**
     * Position ids from the constructor string split on ";". For example "a;b;c" gives three ids,
     * which getCurrentPosId cycles through via posIndex.
     */
    private final List<String> posIds = new ArrayList<>();

    /**
     * When true, callbacks report the ad under the Video type and a close also fires onAdReward.
     * It is cleared after every close and every failure.
     */
    private boolean rewarded = false;

    /**
     * Number of failure reloads already scheduled, compared against the configured reload limit.
     * onAdReady moves it to one below the limit.
     */
    private int loadCount = 0;

    /**
     * Index of the position id to load next. It advances on each failure and getCurrentPosId wraps
     * it back to zero.
     */
    private int posIndex = 0;

    private String sceneId;

    /**
     * Time of the last banner refresh, seeded at construction so the first refresh waits a full
     * interval.
     */
    private long lastRefreshTime = 0;

    private CountDownTimer refreshTimer;

    /**
     * Clicks counted since the last show, close or failure, compared against the configured close
     * count.
     */
    private int closeCount = 0;

    /**
     * While true, onAdClose is swallowed, and resume() later replays the reward and close through
     * notifyClosed.
     */
    private boolean closeToClick = false;

    /**
     * Limits load_failed reports to the first failure over the life of this wrapper.
     */
    private int reportFailCount = 0;

    public AdWrapper(Context context, AdType adType, AdInstType instType, String posId, IAdListener listener) {
        this.context = context;
        this.adType = adType;
        this.instType = instType;
        adListener = listener;
        // A null posId throws here. A string without ";" yields a single id.
        posIds.addAll(Arrays.asList(posId.split(";")));
        lastRefreshTime = System.currentTimeMillis();

        // This callback object is handed to the plugin inside initPlugin, which is why initPlugin
        // runs only after it has been built.
        this.targetListener = new ITargetListener() {
            @Override
            public void onAdShow() {
                Log.d(instType.getAdInstType() + " ============================= onAdShow");
                if (adListener != null) {
                    adListener.onAdShow(rewarded ? AdType.Video.getAdType() : adType.getAdType());
                }

                UgAdControl.getInstance().addAdCount(adType.getAdType());
                // Native-style impressions are counted twice. A NativeInters show increments both
                // its own type's count and the Native count.
                if (instType.equals(AdInstType.NativeInters) || adType.equals(AdType.Native)) {
                    UgAdControl.getInstance().addAdCount(AdType.Native.getAdType());
                }
                reportEvent("play", "");

                closeCount = 0;
            }

            @Override
            public void onAdClick() {
                Log.d(instType.getAdInstType() + " ============================= onAdClick");
                if (adListener != null) {
                    adListener.onAdClick(rewarded ? AdType.Video.getAdType() : adType.getAdType());
                }
                closeCount++;
                reportEvent("click", "");

                // Only interstitial-video instances or video ads count clicks toward the close
                // threshold, and only while the close flag is on. With a threshold of 2, the
                // second click resets the count to 0 and refreshes closeToClick.
                if ((instType.equals(AdInstType.IntersVideo) || adType.equals(AdType.Video))
                        && UgAdControl.getInstance().getOpenCloseFlag()) {

                    if (closeCount >= UgAdControl.getInstance().getAdCloseCount()) {
                        closeCount = 0;
                        refreshCloseToClick();
                    }
                }
            }

            @Override
            public void onAdClose() {
                Log.d(instType.getAdInstType() + " ============================= onAdClose");
                // A deferred close returns here. notifyClosed clears the flag before replaying the
                // close, so the replay passes this check.
                if (closeToClick) {
                    Log.d("video ============================= onAdClose limit wait resume callback");
                    return;
                }

                closeCount = 0;
                if (adListener != null) {
                    // The reward is delivered before the close, so the listener always sees the
                    // reward first.
                    if (rewarded) {
                        Log.d("video trun ============================= onAdReward");
                        adListener.onAdReward(AdType.Video.getAdType());
                    }
                    adListener.onAdClose(rewarded ? AdType.Video.getAdType() : adType.getAdType());
                }

                if (adType.equals(AdType.Video) || rewarded) {
                    UgAdControl.getInstance().setLastVideoShow();
                }

                reportEvent("hide", "");
                // Reset only after the "hide" report, because reportEvent reads rewarded to fill
                // isReward.
                rewarded = false;

                // Non-banner ads reload 1.5 s after closing so the next show has a ready ad.
                // Banners are not reloaded here.
                if (!adType.equals(AdType.Banner)) {
                    scheduleLoad(1500);
                }
            }

            @Override
            public void onAdFailed(String error) {
                Log.e(instType.getAdInstType() + " ============================= onAdFailed msg:" + error);
                closeCount = 0;
                if (adListener != null) {
                    adListener.onAdFailed(rewarded ? AdType.Video.getAdType() : adType.getAdType(), error);
                }

                if (!adType.equals(AdType.Banner)) {
                    // With a configured delay D ms, the first failure waits 3000+D, the second
                    // 9000+D and the third 27000+D. This continues until loadCount reaches the
                    // configured limit.
                    if (loadCount < UgAdControl.getInstance().getReloadCountForFail()) {
                        loadCount++;
                        Log.d("load Ad Delay ==================== loadCountIndex : " + loadCount);
                        // reload with a growing delay: 3^n seconds plus the configured delay
                        scheduleLoad((int) Math.pow(3, loadCount) * 1000 + UgAdControl.getInstance().getReloadDelayTime());
                    }
                }

                rewarded = false;
                // The pending reload reads posIndex when it runs, so it tries the next position id
                // rather than the one that failed.
                posIndex++;

                reportEvent("load_failed", error);
            }

            @Override
            public void onAdReady() {
                Log.e(instType.getAdInstType() + " ============================= onAdReady");
                if (adListener != null) {
                    adListener.onAdReady(adType.getAdType());
                }
                // With a limit of 3, this sets loadCount to 2. The next failure then gets exactly
                // one retry, after 27 s plus the delay, and later failures get none.
                loadCount = UgAdControl.getInstance().getReloadCountForFail() - 1;

                reportEvent("load_success", "");
            }

            @Override
            public void onAdRevenue(Object info) {
                Log.d(instType.getAdInstType() + " ============================= onAdRevenue Report");
                // The revenue object goes to ImputeManager only. The no-argument variant is the
                // one that sends the tracking event.
                ImputeManager.getInstance().reportData(info);

            }

            @Override
            public void onAdRevenue() {
                Log.d(instType.getAdInstType() + " ============================= onAdRevenue");
                reportEvent("revenue", "");
            }

            @Override
            public void onAdReward() {
                Log.d(instType.getAdInstType() + " ============================= onAdReward");
                if (adListener != null) {
                    adListener.onAdReward(adType.getAdType());
                }
                reportEvent("result", "");
            }
        };

        initPlugin();
    }

    /**
     * The id may differ from posIds[posIndex]: getCurrentPosId wraps the index and can substitute
     * the new-user id.
     */
    public void loadAd() {
        if (plugin != null) {
            plugin.load(getCurrentPosId());
        }
    }

    public void onCreate(Activity activity) {
        if (plugin != null) {
            plugin.onCreate(activity);
        }
    }

    /**
     * Unlike pause, nothing restarts the timer after this.
     */
    public void destroy() {
        if (plugin != null) {
            plugin.onDestroy();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    public void pause() {
        if (plugin != null) {
            plugin.onPause();
        }

        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
    }

    /**
     * The timer restarts from its full duration. notifyClosed then replays any close that was held
     * back while closeToClick was set.
     */
    public void resume() {
        if (plugin != null) {
            plugin.onResume();
        }

        if (refreshTimer != null) {
            refreshTimer.start();
        }

        notifyClosed();
    }

    private void startRefreshTimer() {
        // The very long duration makes this behave as a repeating 10-second tick. It is only
        // created here, and resume() is what starts it.
        refreshTimer = new CountDownTimer(999999999L, 10000) {
            @Override
            public void onTick(long l) {
                int refresh = UgAdControl.getInstance().getBannerRefreshTime();
                if (refresh > 0) {
                    long tempTime = System.currentTimeMillis();
                    // The check runs only on ticks, so a 30-second setting refreshes at the first
                    // tick at or after 30 s. Math.abs also counts a backward clock jump as elapsed
                    // time.
                    if (AdManager.getInstance().isBannerVisible() && Math.abs(tempTime - lastRefreshTime) >= refresh * 1000) {
                        lastRefreshTime = tempTime;
                        // The banner is hidden and reshown on the UI thread through the control
                        // singleton, reusing the last scene id.
                        EasyPlatform.getInstance().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.d("refresh banner ===========================");
                                UgAdControl.getInstance().hide(AdType.Banner);
                                UgAdControl.getInstance().show(AdType.Banner, sceneId);
                            }
                        });

                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };

    }

    /**
     * The flag is cleared first so the replayed onAdClose is not swallowed again. Video ads also
     * receive onAdReward before the close.
     */
    private void notifyClosed() {
        if (closeToClick) {
            closeToClick = false;

            if (adType.equals(AdType.Video)) {
                targetListener.onAdReward();
            }

            targetListener.onAdClose();
        }
    }

    /**
     * The plugin receives whatever sceneId holds, which setSceneId may have reduced from JSON to a
     * plain value or to "".
     */
    public void applySceneId() {
        if (plugin != null) {
            plugin.setSceneId(sceneId);
        }

    }

    public void showAd() {
        if (plugin != null) {
            plugin.show();
        }

        // FallbackAdManager is notified even when no plugin exists, so it sees every show and hide
        // request.
        FallbackAdManager.getInstance().onAdStateChanged(adType.getAdType());
    }

    public void hideAd() {
        if (plugin != null) {
            plugin.hide();
        }

        FallbackAdManager.getInstance().onAdStateChanged(adType.getAdType());
    }

    /**
     * A JSON-looking scene for Patch ads is parsed. "sceneId" takes precedence over "scene", and a
     * template style may be built from the same object. Other ad types keep the raw string
     * unchanged.
     */
    public void setSceneId(String sceneId) {
        if (!TextUtils.isEmpty(sceneId) && sceneId.trim().startsWith("{")) {
            Log.d("tempStyle sceneId =========================== " + sceneId);

            if (adType.equals(AdType.Patch)) {
                try {
                    JSONObject data = new JSONObject(sceneId);
                    if (data.has("sceneId")) {
                        // For example {"scene":"home","type":"1"} leaves sceneId as "home".
                        sceneId = data.getString("sceneId");
                    } else if (data.has("scene")) {
                        sceneId = data.getString("scene");
                    }

                    buildTemplateStyle(data);

                } catch (Exception e) {
                    e.printStackTrace();
                    // A malformed JSON scene becomes an empty scene id, not the raw text.
                    sceneId = "";
                }
            }
        }
        this.sceneId = sceneId;
        applySceneId();
    }

    /**
     * Joins type, width, height, posx and posy with ";" and no trailing separator. Values 1, 300,
     * 200, 0 and 10 give "1;300;200;0;10". The style is written into the shared params, which is
     * only set once a plugin was found.
     */
    private void buildTemplateStyle(JSONObject data) {
        if (data != null) {
            try {
                StringBuffer sb = new StringBuffer();
                int count = 0;

                if (data.has("type")) {
                    count++;
                    sb.append(data.getString("type") + ";");
                }

                if (data.has("width")) {
                    count++;
                    sb.append(data.getString("width") + ";");
                }

                if (data.has("height")) {
                    count++;
                    sb.append(data.getString("height") + ";");
                }

                if (data.has("posx")) {
                    count++;
                    sb.append(data.getString("posx") + ";");
                }

                if (data.has("posy")) {
                    count++;
                    sb.append(data.getString("posy"));
                }

                // only a complete style (all five values) is applied
                if (count == 5) {
                    String strStyle = sb.toString();
                    Log.d("tempStyle =========================== " + strStyle);
                    if (params != null) {
                        params.put("template_style", strStyle);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    public void setRewarded(boolean rewarded) {
        this.rewarded = rewarded;
    }

    public AdType getAdType() {
        return adType;
    }

    public View getView() {
        if (plugin != null) {
            return plugin.getContainer();
        }
        return null;
    }

    /**
     * With two ids and posIndex at 2 after two failures, the index wraps to 0. For new users with
     * a configured replacement id, the replacement wins over the list.
     */
    public String getCurrentPosId() {
        if (posIndex >= posIds.size()) {
            posIndex = 0;
        }
        String posId = posIds.get(posIndex);
        if (UgAdControl.getInstance().isNewUserId(adType) && !TextUtils.isEmpty(getPosId())) {
            posId = getPosId();
        }
        return posId;
    }

    public double getRevenue() {
        if (plugin != null) {
            return plugin.getRevenue();
        }

        return 0;
    }

    /**
     * Checking an unready ad starts a load as a side effect. The second isReady call only differs
     * from the first if the plugin becomes ready during load.
     */
    public boolean isAdReady() {
        if (plugin != null) {

            if (!plugin.isReady()) {
                loadAd();
            }

            return plugin.isReady();
        }

        return false;
    }

    private void initPlugin() {
        plugin = AdManager.getInstance().getAdPlugin(instType);
        Log.d("plugin ============================= " + plugin);
        if (plugin != null) {
            this.params = AdManager.getInstance().getParams();
            plugin.init(context, params);
            plugin.setAdListener(targetListener);
            if (instType.equals(AdInstType.NativeBanner)) {
                startRefreshTimer();
            }

        }
    }

    /**
     * True when the plugin reports ready but has no view container. Because it goes through
     * isAdReady, it can also trigger a load.
     */
    public boolean isViewLost() {
        return plugin != null && isAdReady() && plugin.getContainer() == null;
    }

    public String getInstTypeName() {
        return instType.getAdInstType();
    }

    /**
     * Only Video, NativeInters and IntersVideo have replacement keys. Every other instance type,
     * or a missing or empty value, returns "".
     */
    public String getPosId(){
        String id = "";
        switch (instType) {
            case Video:
                if (params != null && params.contains("NEW_VIDEO_POS_ID")) {
                    if (!TextUtils.isEmpty(params.getString("NEW_VIDEO_POS_ID"))) {
                        // use new poser id replace
                        id = params.getString("NEW_VIDEO_POS_ID");
                    }
                }
                break;
            case NativeInters:
                if (params != null && params.contains("NEW_NATIVE_INTERS_POS_ID")) {
                    if (!TextUtils.isEmpty(params.getString("NEW_NATIVE_INTERS_POS_ID"))) {
                        // use new poser id replace
                        id = params.getString("NEW_NATIVE_INTERS_POS_ID");
                    }
                }
                break;
            case IntersVideo:
                if (params != null && params.contains("NEW_INTER_VIDEO_POS_ID")) {
                    if (!TextUtils.isEmpty(params.getString("NEW_INTER_VIDEO_POS_ID"))) {
                        // use new poser id replace
                        id = params.getString("NEW_INTER_VIDEO_POS_ID");
                    }
                }
                break;
        }

        return id;
    }

    /**
     * "load_failed" builds its own event without touching the plugin. Every other action reads
     * plugin.getAdInfo(), so those actions rely on the plugin having been set. That holds when
     * they come from the plugin's own callbacks.
     */
    public void reportEvent(final String adAction, String msg) {
        // Matched by substring, so any action containing "load_failed" takes this path.
        if (adAction.contains("load_failed")) {
            AdEvent event = new AdEvent();
            event.adType = adType.getAdType();
            event.instType = instType.getAdInstType();
            event.adAction = adAction;
            event.pageJson = sceneId;
            event.message = msg;
            if (reportFailCount < 1) {
                reportFailCount++;
                Log.d("report fail ==================== index : " + reportFailCount);
                event.message = msg;
                EventTracker.getInstance().report(10, "sdk_ad", buildEventJson(event));
            }
        } else  {
            // When the plugin has no ad info, nothing is reported for these actions.
            AdEvent info = plugin.getAdInfo();
            if (info != null) {
                info.adType = adType.getAdType();
                info.instType = instType.getAdInstType();
                info.adAction = adAction;
                info.pageJson = sceneId;
                // Video ads always report as rewarded. Other ads follow the rewarded flag at the
                // moment of reporting.
                if (adType.equals(AdType.Video)) {
                    info.isReward = true;
                } else {
                    info.isReward = rewarded;
                }

                // "play" and "load_success" fall to default and are not sent from here. "hide" and
                // "revenue" are sent once and return. "result" and "click" are sent after the switch.
                switch (adAction) {
                    case "result":
                    case "click":
                        break;
                    case "hide":
                        if (adType.equals(AdType.Banner)) {
                            return;
                        }
                        EventTracker.getInstance().report(10, "sdk_ad", buildEventJson(info));
                        return;
                    case "revenue":
                        EventTracker.getInstance().report(10, "sdk_ad", buildEventJson(info));
                        return;
                    default: return;
                }
                EventTracker.getInstance().report(10, "sdk_ad", buildEventJson(info));
            }
        }
    }

    private void refreshCloseToClick() {
        Log.d("game ============================= closeToClick");
        // ApplicationHolder decides whether the following close is held back. A false result
        // leaves closes reported immediately.
        closeToClick = ApplicationHolder.closeToClick();
    }

    public void scheduleLoad(int delay) {
        // Reloads always run on the main looper, whichever thread the failing or closing callback
        // used.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadAd();
            }
        }, delay);
    }

    /**
     * Fixed fields come first and ad_num is always "1". The keys of a JSON scene are then copied
     * on top, so a scene key with the same name as a fixed field overwrites it.
     */
    public JSONObject buildEventJson(AdEvent event) {
        JSONObject evJson = new JSONObject();
        try {
            evJson.put("ad_action", event.adAction);
            evJson.put("ad_plug_name", event.plugName);
            evJson.put("ad_type", event.adType);
            evJson.put("ad_inst_type", event.instType);
            evJson.put("ad_revenue", event.revenue);
            evJson.put("ad_channel", event.adChannel);
            evJson.put("ad_idea", event.adIdea);
            evJson.put("ad_channel_idea_pos", event.adChannelIdeaPos);
            evJson.put("ad_is_reward", event.isReward);
            evJson.put("ad_message", event.message);
            evJson.put("ad_display_name", event.displayName);
            evJson.put("ad_num", "1");
            if (!TextUtils.isEmpty(event.pageJson) && event.pageJson.trim().startsWith("{")) {
                try {
                    // merge the scene json fields into the event
                    JSONObject pageObj = new JSONObject(event.pageJson);
                    Iterator<String> keys = pageObj.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        evJson.put(key, pageObj.get(key));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // An unparseable JSON-looking scene is kept as raw text under ad_scene, the
                    // same as a plain scene id.
                    evJson.put("ad_scene", event.pageJson);
                }
            } else {
                evJson.put("ad_scene", event.pageJson);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        return evJson;
    }
}
