/*
 * Holds the process-wide ad setup. It takes the ad plugin, turns each configured position id into
 * an AdWrapper, groups the wrappers by AdType, and passes show, hide and readiness checks on to
 * UgAdControl. init first registers the plugin's init callback, then builds the wrappers, then
 * starts the plugin. When the callback fires, it records readiness and begins loading wrappers one
 * at a time on the main looper. adInstances holds each created wrapper once, in load order, while
 * adsByType decides which types show, hide and isAdReady accept.
 */
package com.ey.sdk.base.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IAd;
import com.ey.sdk.base.plugin.itf.IBaseAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * IAd  adapter 控制
 */
public class AdManager
{

    /**
     * Each wrapper built by createAdInstances, added once in the order the config keys are
     * checked; loadNextAd walks it by loadIndex. Inters wrappers that are reused in the Video list
     * are not added here a second time.
     */
    public List<AdWrapper> adInstances = new ArrayList<>();

    public IAd adPlugin;

    /**
     * Set only by the plugin's init callback; it is false until then, and isAdReady answers false
     * while it is.
     */
    public boolean ready = false;

    /**
     * Created lazily by getInstance and shared by every caller afterwards.
     */
    public static AdManager instance;

    public Context context;

    /**
     * Position of the next wrapper in adInstances to load. It only grows and is never reset, so a
     * repeated init callback resumes from here instead of loading from the start again.
     */
    public int loadIndex = 0;

    /**
     * show(Banner) sets this to true and hide(Banner) sets it to false, so it is false before any
     * banner has been shown.
     */
    public boolean bannerVisible = false;

    //广告监听对象
    public IAdListener adListener;

    /**
     * Kept by init before the plugin starts; createAdInstances and getParams read their params
     * from it.
     */
    public PluginInfo pluginInfo;

    //按广告类型分组的广告实例
    public Map<AdType, List<AdWrapper>> adsByType = new HashMap<>();

    public AdManager()
    {

    }

    /**
     * Creates the shared instance on the first call and returns that same instance on every later
     * call.
     */
    public static AdManager getInstance()
    {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    public boolean isAdReady(AdType adType)
    {
        // A type counts only when init has reported success and createAdInstances made at least
        // one wrapper for it; only then is the answer left to UgAdControl.
        if (!ready || !adsByType.containsKey(adType)){
            return false;
        }
        return UgAdControl.getInstance().isReady(adType);
    }

    public boolean isBannerVisible()
    {
        return this.bannerVisible;
    }

    public void init(Activity activity, PluginInfo pluginInfo)
    {
        // createAdInstance hands this context to each wrapper it builds.
        this.context = activity;
        //instance IAd plugin
        if (!(pluginInfo.getPlugin() instanceof IAd)) {
            Log.w("initPlugin in AdManager failed. plugin is not implement IAd");
            return;
        }
        try {
            this.pluginInfo = pluginInfo;
            adPlugin = (IAd) pluginInfo.getPlugin();
            // The callback is registered before adPlugin.init, so init already has a listener to
            // report to. The loadNextAd call inside it relies on createAdInstances having filled
            // adInstances first.
            adPlugin.setInitListener(new IAdInitListener()
            {
                @Override
                public void onResult(boolean flag)
                {
                    Log.d("IAd initFlag:" + flag);
                    ready = flag;
                    // Starts the staggered load from the current loadIndex.
                    loadNextAd();
                }
            });
            // Wrappers must exist before the plugin starts, because the callback above walks
            // adInstances.
            createAdInstances();
            adPlugin.init(activity, pluginInfo.getParams());
        } catch (Exception e) {
            // A failure while wiring or starting the plugin is only logged; ready keeps its value
            // and loading starts only if the callback has already run.
            e.printStackTrace();
            Log.d("Ad initPlugin error:" + e.getMessage());
        }
    }

    /**
     * Reads the position id keys in a fixed order and creates one wrapper per non-empty id,
     * trimmed. Several keys can feed one type: with BANNER_POS_ID and NATIVE_BANNER_POS_ID both
     * set, Banner maps to [Banner wrapper, NativeBanner wrapper], in that order. A type with no id
     * gets no adsByType entry at all. With no params, it returns early, building nothing and
     * skipping UgAdControl.init.
     */
    public final void createAdInstances()
    {
        if (this.pluginInfo == null || this.pluginInfo.getParams() == null) {
            Log.d("plugin is null");
            return;
        }
        EasyParams parameters = this.pluginInfo.getParams();
        Log.d("IAd params:" + parameters);
        AdWrapper adAdapter = null;
        //开屏广告
        List<AdWrapper> splashList = new ArrayList<>();
        // A missing key and an empty value are treated alike and skip this type.
        String splashId = parameters.contains("SPLASH_POS_ID") ? parameters.getString("SPLASH_POS_ID") : "";
        if (!TextUtils.isEmpty(splashId)) {
            adAdapter = this.createAdInstance(AdType.Splash, AdInstType.Splash, splashId.trim());
            if (adAdapter != null) {
                splashList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Splash, splashList);
            }
        }
        //banner广告
        List<AdWrapper> bannerList = new ArrayList<>();
        String bannerId = parameters.contains("BANNER_POS_ID") ? parameters.getString("BANNER_POS_ID") : "";
        if (!TextUtils.isEmpty(bannerId)) {
            adAdapter = this.createAdInstance(AdType.Banner, AdInstType.Banner, bannerId.trim());
            if (adAdapter != null) {
                bannerList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Banner, bannerList);
            }
        }
        //原生banner广告
        String nativeBannerId = parameters.contains("NATIVE_BANNER_POS_ID") ? parameters.getString("NATIVE_BANNER_POS_ID") : "";
        if (!TextUtils.isEmpty(nativeBannerId)) {
            // Shares bannerList with the plain banner, so this put re-stores the same list, which
            // now holds both wrappers.
            adAdapter = this.createAdInstance(AdType.Banner, AdInstType.NativeBanner, nativeBannerId.trim());
            if (adAdapter != null) {
                bannerList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Banner, bannerList);
            }
        }
        //inters 广告
        List<AdWrapper> intersList = new ArrayList<>();
        String interVideoId = parameters.contains("INTER_VIDEO_POS_ID") ? parameters.getString("INTER_VIDEO_POS_ID") : "";
        if (!TextUtils.isEmpty(interVideoId)) {
            adAdapter = this.createAdInstance(AdType.Inters, AdInstType.IntersVideo, interVideoId.trim());
            if (adAdapter != null) {
                intersList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Inters, intersList);
            }
        }

        // Native inters joins the same intersList as the video inters, so Inters order is video,
        // native, then template for whichever ids are set.
        String nativeIntersId = parameters.contains("NATIVE_INTERS_POS_ID") ? parameters.getString("NATIVE_INTERS_POS_ID") : "";
        if (!TextUtils.isEmpty(nativeIntersId)) {
            adAdapter = this.createAdInstance(AdType.Inters, AdInstType.NativeInters, nativeIntersId.trim());
            if (adAdapter != null) {
                intersList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Inters, intersList);
            }
        }
        //template inters 广告
        String tpInter = parameters.contains("TEMPLATE_INTERS_POS_ID") ? parameters.getString("TEMPLATE_INTERS_POS_ID") : "";
        if (!TextUtils.isEmpty(tpInter)) {
            adAdapter = this.createAdInstance(AdType.Inters, AdInstType.TemplateInters, tpInter.trim());
            if (adAdapter != null) {
                intersList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Inters, intersList);
            }
        }
        //视频广告实例
        List<AdWrapper> videoList = new ArrayList<>();
        String videoId = parameters.contains("VIDEO_POS_ID") ? parameters.getString("VIDEO_POS_ID") : "";
        if (!TextUtils.isEmpty(videoId)) {
            adAdapter = this.createAdInstance(AdType.Video, AdInstType.Video, videoId.trim());
            if (adAdapter != null) {
                videoList.add(adAdapter);
                this.adInstances.add(adAdapter);
                // 视频触发下一步播放的插屏广告需要数据
                if (parameters.contains("VIDEO_TURN_TYPE") && !TextUtils.isEmpty(parameters.getString("VIDEO_TURN_TYPE")) && intersList.size() > 0) {
                    AdWrapper turnInstance = this.findAdInstance(intersList, parameters.getString("VIDEO_TURN_TYPE"));
                    if (turnInstance != null) {
                        // The added wrapper is the same object listed under Inters, not a new one,
                        // so it is loaded only once.
                        videoList.add(turnInstance);
                    }
                } else {
                    videoList.addAll(intersList);
                }
                this.adsByType.put(AdType.Video, videoList);
            }
        }

        //原生广告
        List<AdWrapper> nativeList = new ArrayList<>();
        String nativeId = parameters.contains("NATIVE_POS_ID") ? parameters.getString("NATIVE_POS_ID") : "";
        if (!TextUtils.isEmpty(nativeId)) {
            adAdapter = this.createAdInstance(AdType.Native, AdInstType.Native, nativeId.trim());
            if (adAdapter != null) {
                nativeList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Native, nativeList);
            }
        }

        //模板广告
        List<AdWrapper> templateList = new ArrayList<>();
        String templateId = parameters.contains("TEMPLATE_POS_ID") ? parameters.getString("TEMPLATE_POS_ID") : "";
        if (!TextUtils.isEmpty(templateId)) {
            adAdapter = this.createAdInstance(AdType.Template, AdInstType.Template, templateId.trim());
            if (adAdapter != null) {
                templateList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Template, templateList);
            }
        }

        //贴片广告
        List<AdWrapper> patchList = new ArrayList<>();
        String patchId = parameters.contains("PATCH_POS_ID") ? parameters.getString("PATCH_POS_ID") : "";
        if (!TextUtils.isEmpty(patchId)) {
            // Patch gets its own type key but is built with the Template instance type.
            adAdapter = this.createAdInstance(AdType.Patch, AdInstType.Template, patchId.trim());
            if (adAdapter != null) {
                patchList.add(adAdapter);
                this.adInstances.add(adAdapter);
                this.adsByType.put(AdType.Patch, patchList);
            }
        }

        // Runs after all wrappers exist, even when no id was set at all.
        UgAdControl.getInstance().init(this.context, parameters);
    }

    // 依次加载广告实例，每个间隔 500ms
    public final void loadNextAd()
    {
        Log.d("IAd startLoadIds size:" + this.adInstances.size() + " load index :" + this.loadIndex);
        // Worked example: with 3 wrappers, index 0 loads at once, 1 after 500 ms and 2 after 1000
        // ms. The call at 1500 ms sees loadIndex 3, equal to size, and stops posting.
        if (this.loadIndex < this.adInstances.size()) {
            AdWrapper adWrapper = this.adInstances.get(this.loadIndex);
            adWrapper.loadAd();
            // Advanced before posting, so the delayed run picks the following wrapper.
            ++this.loadIndex;
            // Posting to the main looper means every later load runs on the UI thread, whichever
            // thread delivered the init result.
            final Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    AdManager.this.loadNextAd();
                }
            }, 500L);
        }
    }

    public Map<AdType, List<AdWrapper>> getAdMap()
    {
        // Returns the live map, not a copy, so changes made by callers affect show, hide and
        // isAdReady.
        return adsByType;
    }

    /**
     * Returns the first wrapper whose instance type name equals instTypeName. It returns null for
     * a null or empty list, or when nothing matches.
     */
    public final AdWrapper findAdInstance(List<AdWrapper> list, String instTypeName)
    {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                AdWrapper adAdapter = list.get(i);
                if (adAdapter.getInstTypeName().equals(instTypeName)) {
                    return adAdapter;
                }
            }
            return null;
        } else {
            return null;
        }
    }

    /**
     * Every wrapper gets the listener held at this moment, so a listener set after init is not
     * passed by this call to wrappers already built.
     */
    public AdWrapper createAdInstance(AdType adType, AdInstType adInstType, String posId)
    {
        Log.i("CreateAd ========================== adType:" + adInstType.getAdInstType() + " id:" + posId);
        return new AdWrapper(context, adType, adInstType, posId, adListener);
    }

    // 设置监听器
    public void setAdListener(IAdListener listener)
    {
        // Also handed to FallbackAdManager, so both managers report through the same listener.
        this.adListener = listener;

        //加载广告监听器
        FallbackAdManager.getInstance().setAdListener(adListener);
    }

    public void show(AdType adType, String posId)
    {
        Log.d(adType + "======================== ================================ show");
        // Types with no wrappers are ignored, so the banner flag changes only for a type that
        // exists.
        if (!adsByType.containsKey(adType)) {
            return;
        }
        if (adType.equals(AdType.Banner)) {
            this.bannerVisible = true;
        }
        // posId goes to UgAdControl unchanged; it is not checked against the wrappers here.
        UgAdControl.getInstance().show(adType, posId);
    }

    public void hide(AdType adType)
    {
        Log.d(adType + "======================== ================================ hide");
        if (!adsByType.containsKey(adType)) {
            return;
        }
        if (adType.equals(AdType.Banner)) {
            this.bannerVisible = false;
        }
        UgAdControl.getInstance().hide(adType);
    }

    public IBaseAd getAdPlugin(AdInstType adInstType)
    {
        if (this.adPlugin != null) {
            // Null until init has accepted an IAd plugin.
            return this.adPlugin.getAdPlugin(adInstType);
        }
        return null;
    }

    public EasyParams getParams()
    {
        // Null before init, or when the plugin entry came without params.
        return this.pluginInfo == null ? null : this.pluginInfo.getParams();
    }

    public void onAdClose(String posId)
    {
        // Close events are dropped when no listener has been set.
        if (adListener != null) {
            adListener.onAdClose(posId);
        }
    }

    /**
     * True while a wrapper of a type other than Banner has its view on screen.
     */
    public boolean isAdShowing()
    {
        // Any wrapper with a non-null view counts, including inters wrappers that also sit in the
        // Video list.
        for (Map.Entry<AdType, List<AdWrapper>> entry : adsByType.entrySet()) {
            if (entry.getKey().equals(AdType.Banner)) {
                continue;
            }
            for (AdWrapper adWrapper : entry.getValue()) {
                if (adWrapper.getView() != null) {
                    return true;
                }
            }
        }
        return false;
    }
}
