/*
 * Decides whether interstitial, banner and other ads may be shown, and picks which loaded ad to
 * show from the wrapper lists that AdManager keeps per AdType. Remote config values go through
 * initRometeConfig into public fields that hold limits and intervals. init stores the Context and
 * loads persisted counters, so it must run before the methods that read or write StoreUtils.
 * show() first asks isShowLimited, then takes the highest-revenue ready wrapper, and otherwise
 * hands off to FallbackAdManager. The lifecycle methods forward to every wrapper in every list.
 */
package com.ey.sdk.base.control;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.ey.sdk.base.app.ApplicationHolder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.common.utils.ToolUtils;
import com.ey.sdk.base.ad.wrapper.AdWrapper;
import com.ey.sdk.base.ad.wrapper.AdManager;
import com.ey.sdk.base.ad.wrapper.FallbackAdManager;
import com.ey.sdk.base.ad.wrapper.EventTracker;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Ad control central station
 */
public class UgAdControl {

    /**
     * Set by init and passed to every StoreUtils and ToolUtils call here, so those calls depend on
     * init having run first.
     */
    public Context context;

    /**
     * Counts interstitial requests that the new-user quota has blocked. It is persisted under
     * "numIntersFlag", reloaded in init and raised only by increaseNumInterFlag.
     */
    public int numInterFlag;

    /**
     * Created on the first getInstance call and reused after that.
     */
    public static UgAdControl instance = null;
    /**
     * Window in milliseconds after a rewarded video during which interstitials are blocked. Remote
     * config supplies seconds, so a value of 15 becomes 15000.
     */
    public int timeIntersShowAfterReward = 1000 * 10;
    /**
     * Set by setLastVideoShow. A value of 0 means no video has been recorded, and isShowLimited
     * then skips the reward window check.
     */
    public long lastVideoShowTime = 0;

    /**
     * How many of the first interstitial requests are blocked for new users; 0 blocks none.
     */
    public int numIntersShowNewuser = 0;
    public int numIntersShowOlduser = 0;
    /**
     * Set by addAdCount for interstitials and kept only in memory. While it is 0 the elapsed time
     * is huge, so the first cooldown check passes.
     */
    public long lastInterShowTime = 0;

    /**
     * Old-user request counter kept only in memory, so it restarts from 0 in each process. New
     * users use the persisted numInterFlag instead.
     */
    public int oldUserShowCount = 0;

    /**
     * Cooldown in milliseconds between interstitials. 20000 matches the default of 20 seconds in
     * getDefConfig after initRometeConfig multiplies by 1000.
     */
    public int timeIntersShowAfterNewuser = 20000;
    public int timeIntersShowAfterOlduser = 20000;

    /**
     * "inters,video,native"
     */
    public String adUserChangeControl = "0;0;0;0;0;0";

    /**
     * Returned unparsed by getAdNativeInterStyle.
     */
    public String adNativeInterStyle = "3;1;1;1;0;0;0;0";
    public boolean adNativeOut = true;

    /**
     * Minimum event level that isCanReportEvent accepts.
     */
    public int eventReportLevel = 5;
    public int reloadCountForFail = 3;

    public int reloadDelayTime = 0; //Unit s

    public int bannerRefreshTime = 30;

    /**
     * Semicolon-separated country codes matched by substring in isCanReportEvent. If the list
     * contains "all", every country passes.
     */
    public String eventCountry = "br;vn;mx;us;ar;th;es;tr;de;fr;it;in;gb";
    /**
     * Empty until setCountryCode is called, and an empty code lets every event through the country
     * gate.
     */
    public String countryCode = "";
    /**
     * Minimum app version code for event reporting; 0 lets every version through.
     */
    public int eventVersion = 0;

    public String gaid = "";

    /**
     * True while banners are hidden through setBannerHideAndShow(false).
     */
    public boolean bottomFlag = false;
    public boolean bannerFull = false;
    public boolean openCloseFlag = true;
    public int adCloseCount = 1;
    public boolean htFcFlag = true;

    public String bannerPos = "";

    public static UgAdControl getInstance() {

        if (instance == null) {
            instance = new UgAdControl();
        }
        return instance;
    }

    /**
     * Interval values here are in seconds, unlike the millisecond fields. Passing this map as JSON
     * through initRometeConfig gives 20 * 1000 = 20000, the same as the field defaults.
     */
    public Map<String, Object> getDefConfig() {
        Map<String, Object> fbConfig = new HashMap<>();
        fbConfig.put("ad_user_change_control", "0;0;0;0;0;0");
        fbConfig.put("time_intersshow_after_inters_newuser", 20);
        fbConfig.put("time_intersshow_after_inters_olduser", 20);
        fbConfig.put("num_intersshow_newuser", 0);
        fbConfig.put("num_intersshow_olduser", 0);
        fbConfig.put("event_report_level", 5);
        fbConfig.put("ad_native_inters_style", "3;1;1;1;0;0;0;0");
        return fbConfig;
    }

    /**
     * Keys are matched with contains, so the first else-if whose name is a substring of the key
     * wins. A value of the wrong type throws, which stops the loop and skips tracking, while
     * fields already assigned keep their new values.
     */
    public void initRometeConfig(JSONObject jsonObject) {
        Log.d("initRometeConfig ===================== " + jsonObject.toString());
        try {

            JSONObject jsonObjectTrack = new JSONObject();
            Iterator<String> iterator = jsonObject.keys();

            while (iterator.hasNext()) {
                String key = iterator.next();
                boolean reportFlag = false;
                if (key.contains("ad_user_change_control")) {
                    adUserChangeControl = jsonObject.getString(key);
                    reportFlag = true;
                } else if (key.contains("time_intersshow_after_reward")) {
                    timeIntersShowAfterReward = jsonObject.getInt(key) * 1000;
                    reportFlag = true;
                } else if (key.contains("time_intersshow_after_inters_newuser")) {
                    timeIntersShowAfterNewuser = jsonObject.getInt(key) * 1000;
                    reportFlag = true;
                } else if (key.contains("time_intersshow_after_inters_olduser")) {
                    timeIntersShowAfterOlduser = jsonObject.getInt(key) * 1000;
                    reportFlag = true;
                } else if (key.contains("num_intersshow_newuser")) {
                    numIntersShowNewuser = jsonObject.getInt(key);
                    reportFlag = true;
                } else if (key.contains("num_intersshow_olduser")) {
                    numIntersShowOlduser = jsonObject.getInt(key);
                    reportFlag = true;
                } else if (key.contains("event_report_level")) {
                    eventReportLevel = jsonObject.getInt(key);
                    reportFlag = true;
                } else if (key.contains("ad_native_inters_style")) {
                    adNativeInterStyle = jsonObject.getString(key);
                    reportFlag = true;
                } else if (key.contains("event_country")) {
                    eventCountry = jsonObject.getString(key).toLowerCase();
                    reportFlag = true;
                } else if (key.contains("adclose_switch")) {
                    openCloseFlag = jsonObject.getBoolean(key);
                    reportFlag = true;
                } else if (key.contains("adnative_out")) {
                    adNativeOut = jsonObject.getBoolean(key);
                    reportFlag = true;
                } else if (key.contains("adclose_count")) {
                    adCloseCount = jsonObject.getInt(key);
                    reportFlag = true;
                }else if(key.contains("event_version")){
                    eventVersion = jsonObject.getInt(key);
                    reportFlag = true;
                }else if(key.contains("banner_pos")){
                    bannerPos = jsonObject.getString(key);
                    reportFlag = true;
                }else if(key.contains("promote_fc_flag")){
                    htFcFlag = jsonObject.getBoolean(key);
                    reportFlag = true;
                }

                if (reportFlag) {
                    // Only recognised keys are recorded, with their values read back as strings.
                    jsonObjectTrack.put(key, jsonObject.getString(key));
                }
            }

            // Tracking happens only when at least one key was recognised, and available runtime
            // memory is added to the payload.
            if (jsonObjectTrack.length() > 0){
                jsonObjectTrack.put("system_runtime_memory", ToolUtils.getAvailRuntimeMemory(context));
                Log.d("track user RometeConfig ===================== " + jsonObjectTrack);
                EventTracker.getInstance().track(jsonObjectTrack.toString());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Must precede the other calls that use context. The persisted counter is loaded first, and
     * params override banner_full and reload_delay_time only when present.
     */
    public void init(Context context, EasyParams params) {
        this.context = context;
        numInterFlag = StoreUtils.getInt(context, "numIntersFlag", 0);

        updateLoginDay();

        if (params.contains("banner_full")) {
            bannerFull = params.getBoolean("banner_full");
        }

        if (params.contains("reload_delay_time")) {
            reloadDelayTime = params.getInt("reload_delay_time");
        }

        Log.d("control ==================== banner full:" + bannerFull + " reloadDelayTime:" + reloadDelayTime);
    }

    /**
     * Counts the days on which the app was initialised. The day count rises only when the stored
     * timestamp is not the same date as now, and the timestamp is overwritten on every call. A
     * second call on the same day therefore adds nothing, while the first call on a new day turns
     * 3 into 4.
     */
    public final void updateLoginDay() {

        long loginDate = StoreUtils.getLong(context, "UN_LAST_LOGIN_DATE", 0L);
        int loginDay = StoreUtils.getInt(context, "UN_LOGIN_DAY", 0);

        if (!ToolUtils.isSameDate(loginDate, System.currentTimeMillis())) {
            loginDay += 1;
            StoreUtils.putInt(context, "UN_LOGIN_DAY", loginDay);
        }

        StoreUtils.putlong(context, "UN_LAST_LOGIN_DATE", System.currentTimeMillis());
    }

    public int getBannerRefreshTime() {
        return bannerRefreshTime;
    }

    public int getReloadCountForFail() {
        return reloadCountForFail;
    }

    public int getReloadDelayTime() {
        // Stored in seconds, returned in milliseconds: 5 becomes 5000.
        return reloadDelayTime * 1000;
    }

    public boolean getOpenCloseFlag() {
        Log.i("getOpenCloseFlag ==================== flag:" + openCloseFlag);
        return openCloseFlag;
    }

    /**
     * Determine whether the advertisement is ready
     */
    public boolean isReady(AdType adType) {

        // The result comes from hasAvailableAd, which also counts the fallback manager as
        // available.
        Log.d("isReady ================================ adType:" + adType.getAdType());

        if (hasAvailableAd(adType)) {
            Log.d(adType.getAdType() + " getAdEnable ============================= flag:true");
            return true;
        } else {
            Log.d(adType.getAdType() + " getAdEnable ============================= flag:false");
            return false;
        }
    }


    /**
     * The limit check runs first and changes counters, then the best primary wrapper is tried,
     * then the fallback.
     */
    public void show(AdType adType, String advId) {

        if (isShowLimited(adType)) {
            Log.d(adType + " show ================================ limit");
            // A blocked interstitial still reports a close through AdManager, so the request ends
            // with a close callback even though nothing was shown.
            if (adType.equals(AdType.Inters)) {
                AdManager.getInstance().onAdClose(adType.getAdType());
            }
            return;
        }

        AdWrapper adWrapper = getBestAd(adType);
        if (adWrapper != null) {
            // The wrapper came from the list keyed by the requested type. If its own type differs,
            // it is marked rewarded before showing.
            if (!adWrapper.getAdType().equals(adType)) {
                adWrapper.setRewarded(true);
            }
            adWrapper.setSceneId(advId);
            adWrapper.showAd();

        } else {
            // With no primary wrapper, an interstitial closes at once unless the fallback is
            // ready. Every other type goes to FallbackAdManager.show without a readiness check.
            if (adType.equals(AdType.Inters) && !FallbackAdManager.getInstance().isReady(adType.getAdType())) {
                Log.d(adType + " onclose ================================ no ad");
                AdManager.getInstance().onAdClose(adType.getAdType());
            } else {
                FallbackAdManager.getInstance().show(adType.getAdType());
            }
        }

    }

    /**
     * A request to show is ignored while a patch or interstitial view exists. A request to hide
     * always proceeds and sets bottomFlag to true.
     */
    public void setBannerHideAndShow(boolean flag) {

        if (flag) {
            if (hasPatchOrInterView()) {
                return;
            }
        }

        bottomFlag = !flag;

        boolean bannerFlag = false;
        List<AdWrapper> adList = AdManager.getInstance().getAdMap().get(AdType.Banner);
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                AdWrapper adWrapper = adList.get(i);
                if (adWrapper.getView() != null) {
                    adWrapper.getView().setVisibility(flag ? View.VISIBLE : View.GONE);
                    bannerFlag = true;
                }
            }

        }

        // The fallback banner is toggled only when no primary banner has a view. In every other
        // case, including a hide request, the fallback is asked to refresh instead.
        if (!bannerFlag && FallbackAdManager.getInstance().getBannerView() != null) {
            FallbackAdManager.getInstance().getBannerView().setVisibility(flag ? View.VISIBLE : View.GONE);
        } else {
            FallbackAdManager.getInstance().refreshBanner(AdType.Banner.getAdType());
        }


    }


    /**
     * Only primary patch wrappers that have a view are toggled; there is no fallback path.
     */
    public void setPathHideAndShow(boolean flag) {

        Log.i("setPathHideAndShow ==================== flag:" + flag);

        List<AdWrapper> adList = AdManager.getInstance().getAdMap().get(AdType.Patch);
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                AdWrapper adWrapper = adList.get(i);
                if (adWrapper.getView() != null) {
                    adWrapper.getView().setVisibility(flag ? View.VISIBLE : View.GONE);
                }
            }

        }

    }

    /**
     * Returns true to block the ad. It has side effects, because calling it increments the
     * new-user or old-user counters. New user with numIntersShowNewuser 2: calls 1 and 2 are
     * blocked while numInterFlag goes 0 to 1 to 2, and call 3 reaches the cooldown check.
     */
    public final boolean isShowLimited(AdType adType) {

        if (adType.equals(AdType.Inters)) {

            Log.d("getIntersEnable ================================ begin");

            long currTime = System.currentTimeMillis();

            if (ToolUtils.isNewUser(context)) {

                Log.d("numInterFlag: " + numInterFlag + ";numIntersshowNewuser: " + numIntersShowNewuser);

                boolean flag = false;

                if (numInterFlag < numIntersShowNewuser) {

                    increaseNumInterFlag(context);
                    flag = true;

                } else {

                    // abs makes a clock set backwards count as elapsed distance. For example, a
                    // last show 5000 ms ago against a 20000 cooldown is blocked, and an interval
                    // of 0 disables the check.
                    long time = Math.abs(currTime - lastInterShowTime);
                    Log.d("numInterFlag time: " + time + ";timeIntersShowAfterNewuser: " + timeIntersShowAfterNewuser);

                    if (timeIntersShowAfterNewuser > 0 && time < timeIntersShowAfterNewuser) {
                        flag = true;
                    }
                }

                if (flag) return true;

            } else {

                Log.d("numInterFlag: " + numInterFlag + ";numIntersShowOldUser: " + numIntersShowOlduser);

                // Incremented on every old-user request, including requests that the cooldown
                // later blocks.
                oldUserShowCount += 1;
                if (oldUserShowCount <= numIntersShowOlduser) {
                    return true;
                } else {
                    long time = Math.abs(currTime - lastInterShowTime);
                    Log.d("numInterFlag time: " + time + ";timeIntersShowAfterOldUser: " + timeIntersShowAfterOlduser);
                    if (timeIntersShowAfterOlduser > 0 && time < timeIntersShowAfterOlduser) {
                        return true;
                    }
                }

            }

            // Applies to both user groups once their own checks pass. A video 4000 ms ago against
            // a 10000 window blocks the interstitial.
            if (timeIntersShowAfterReward > 0 && lastVideoShowTime > 0) {
                long videoTime = Math.abs(currTime - lastVideoShowTime);
                Log.d("numVideoInterFlag time: " + videoTime + ";timeIntersShowAfterReward: " + timeIntersShowAfterReward);

                if (videoTime < timeIntersShowAfterReward) {
                    return true;
                }
            }

            Log.d("getIntersEnable flag ================================ true");

        } else if (adType.equals(AdType.Banner)) {
            // Banners are blocked while any ad is showing or a primary banner already has a view.
            // Types other than interstitial and banner are never limited.
            if (AdManager.getInstance().isAdShowing() || hasBannerView()) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns true at the first Banner wrapper that holds a view.
     */
    public final boolean hasBannerView() {
        List<AdWrapper> adList = AdManager.getInstance().getAdMap().get(AdType.Banner);
        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                if (adList.get(i).getView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Shared by setBannerHideAndShow to keep banners hidden while a patch or interstitial view is
     * on screen.
     */
    public final boolean hasPatchOrInterView() {
        List<AdWrapper> adListPatch = AdManager.getInstance().getAdMap().get(AdType.Patch);
        if (adListPatch != null) {
            for (int i = 0; i < adListPatch.size(); i++) {
                if (adListPatch.get(i).getView() != null) {
                    return true;
                }
            }
        }

        List<AdWrapper> adListInter = AdManager.getInstance().getAdMap().get(AdType.Inters);
        if (adListInter != null) {
            for (int i = 0; i < adListInter.size(); i++) {
                if (adListInter.get(i).getView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Any ready primary wrapper is enough. Otherwise the result is the fallback manager's
     * readiness for the same type name.
     */
    public final boolean hasAvailableAd(AdType adType) {

        List<AdWrapper> adList = AdManager.getInstance().getAdMap().get(adType);
        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {

                AdWrapper adWrapper = adList.get(i);
                if (adWrapper.isAdReady()) {
                    return true;
                }
            }
        }

        return FallbackAdManager.getInstance().isReady(adType.getAdType());
    }

    /**
     * Picks the ready wrapper whose revenue is strictly highest and above 0, and on ties keeps the
     * first one. With ready revenues 0.002 and 0.003 and an unready 0.005, it returns the 0.003
     * wrapper. If only zero-revenue wrappers are ready, it returns null and show falls back.
     */
    public final AdWrapper getBestAd(AdType adType) {

        List<AdWrapper> adList = AdManager.getInstance().getAdMap().get(adType);

        AdWrapper bestAd = null;
        double target = 0;

        if (adList.size() > 0) {
            for (int i = 0; i < adList.size(); i++) {
                AdWrapper adWrapper = adList.get(i);
                Log.i("bid ad revenue ==================== adType:" + adWrapper.getInstTypeName() + " target:" + String.format("%.10f", adWrapper.getRevenue()));
                if (adWrapper.isAdReady()) {
                    if (adWrapper.getRevenue() > target) {
                        target = adWrapper.getRevenue();
                        bestAd = adWrapper;
                    }
                }
            }
        }

        return bestAd;
    }

    public void setLastVideoShow() {
        lastVideoShowTime = System.currentTimeMillis();
    }


    /**
     * True while the stored value is still below threshold. Type 1 reads the per-type show count
     * written by addAdCount, and any other type reads the login day count. With threshold 3 and a
     * stored count of 2, it returns true.
     */
    public final boolean isCountAboveThreshold(AdType adType, int type, int threshold) {
        if (type == 1) {
            return threshold > StoreUtils.getInt(context, adType.getAdType() + "_count", 0);
        } else {
            return threshold > StoreUtils.getInt(context, "UN_LOGIN_DAY", 0);
        }
    }

    /**
     * True when any interstitial wrapper currently holds a view.
     */
    public boolean isHaveNativeInterShow() {
        List<AdWrapper> adList = AdManager.getInstance().getAdMap().get(AdType.Inters);
        if (adList != null) {
            for (int i = 0; i < adList.size(); i++) {
                AdWrapper adWrapper = adList.get(i);
                if (adWrapper.getView() != null) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isAdNativeOut() {
        return adNativeOut;
    }

    public String getAdNativeInterStyle() {
        return adNativeInterStyle;
    }

    /**
     * Gates are checked in order: level, then app version, then country. With the default list and
     * countryCode "us" the substring match passes, and so does an empty code or an empty list.
     */
    public boolean isCanReportEvent(int level) {

        if (level < eventReportLevel) {
            Log.e("level: " + level + " control: " + eventReportLevel);
            return false;
        }

        if( ToolUtils.getAppVersionCode(context) < eventVersion){
            Log.e("versionMin: " + eventVersion + " control: " + ToolUtils.getAppVersionCode(context));
            return false;
        }

        if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(eventCountry) ||
                eventCountry.contains("all") || eventCountry.contains(countryCode)) {
            return true;
        } else {
            Log.e("countryCode: " + countryCode + " control: " + eventCountry);
            return false;
        }
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    /**
     * Needs exactly six fields, read as a type/threshold pair for each ad type. With
     * "1;3;0;0;2;5", Inters is true while its show count is below 3, and Native is true while
     * login days are below 5. Banner and other types leave both values at 0, as does the all-zero
     * default, so the result is false. A non-numeric field throws out of this method.
     */
    public boolean isNewUserId(AdType adType) {
        String[] adUserList = adUserChangeControl.split(";");

        if (adUserList.length == 6) {
            int typeId = 0;
            int threshold = 0;
            switch (adType) {
                case Inters:
                    typeId = Integer.parseInt(adUserList[0]);
                    threshold = Integer.parseInt(adUserList[1]);
                    break;
                case Video:
                    typeId = Integer.parseInt(adUserList[2]);
                    threshold = Integer.parseInt(adUserList[3]);
                    break;

                case Native:
                    typeId = Integer.parseInt(adUserList[4]);
                    threshold = Integer.parseInt(adUserList[5]);
                    break;
            }

            if (typeId > 0 && threshold > 0) {
                return isCountAboveThreshold(adType, typeId, threshold);
            }

        }

        return false;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public String getGaid() {
        return gaid;
    }

    /**
     * Forwards the activity to every wrapper of every type. The next three methods forward resume,
     * destroy and pause the same way.
     */
    public void onCreate(Activity mainActivity) {

        for (Map.Entry<AdType, List<AdWrapper>> entry : AdManager.getInstance().getAdMap().entrySet()) {
            List<AdWrapper> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).onCreate(mainActivity);
            }
        }

    }

    public void onResume() {

        for (Map.Entry<AdType, List<AdWrapper>> entry : AdManager.getInstance().getAdMap().entrySet()) {
            List<AdWrapper> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).resume();
            }
        }

    }

    public void onDestroy() {

        for (Map.Entry<AdType, List<AdWrapper>> entry : AdManager.getInstance().getAdMap().entrySet()) {
            List<AdWrapper> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).destroy();
            }
        }

    }

    public void onPause() {

        for (Map.Entry<AdType, List<AdWrapper>> entry : AdManager.getInstance().getAdMap().entrySet()) {
            List<AdWrapper> list = entry.getValue();
            for (int i = 0; i < list.size(); i++) {
                list.get(i).pause();
            }
        }

    }

    public int getAdCloseCount() {
        return adCloseCount;
    }

    /**
     * Reports the foreground flag held by ApplicationHolder.
     */
    public boolean isMainActivity() {
        return ApplicationHolder.getForeGroundFlag();
    }

    /**
     * Calls hideAd on every primary wrapper of the type and does not touch the fallback.
     */
    public void hide(AdType adType) {
        List<AdWrapper> list = AdManager.getInstance().getAdMap().get(adType);
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                list.get(i).hideAd();
            }
        }
    }

    public boolean isBottomFlag() {
        return bottomFlag;
    }

    public boolean isBannerFull() {
        return bannerFull;
    }

    public String getBannerPos() {
        return bannerPos;
    }

    /**
     * Keeps a persistent per-type counter under "<type>_count", which isCountAboveThreshold type 1
     * reads. Interstitials also stamp lastInterShowTime, which starts the cooldown in
     * isShowLimited.
     */
    public void addAdCount(String adType) {
        int count = StoreUtils.getInt(context, adType + "_count", 0);
        StoreUtils.putInt(context, adType + "_count", count + 1);

        if (adType.equals(AdType.Inters.getAdType())) {
            lastInterShowTime = System.currentTimeMillis();
        }
    }

    public boolean isHtFcFlag() {
        return htFcFlag;
    }

    /**
     * Persisting the counter means the new-user block quota survives restarts. It writes through
     * the context argument rather than the field.
     */
    public final void increaseNumInterFlag(Context context) {
        numInterFlag += 1;
        StoreUtils.putInt(context, "numIntersFlag", numInterFlag);
    }
}
