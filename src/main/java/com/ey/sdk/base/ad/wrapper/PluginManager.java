/*
 * Loads the plugin list from an asset, creates each plugin by class name and hands each one to the
 * manager for its type. Startup runs in two passes that must come in order. initPlugins loads the
 * list and starts report, cloud, impute and ump plugins with a Context; initChannelPlugins then
 * starts pay, ad, promote and share plugins with an Activity. Lifecycle calls are relayed to every
 * plugin that has an instance, and onCreate, onPause, onResume and onDestroy go to UgAdControl
 * first. Until initPlugins has run, the second pass and every relay return at once.
 */
package com.ey.sdk.base.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Base64;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.common.utils.ApkUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginManager
{
    /**
     * Null until initPlugins runs. After that it is always a list, possibly empty, because
     * loadPluginList never returns null.
     */
    public List<PluginInfo> plugins;

    public static PluginManager instance;

    public PluginManager()
    {

    }

    public static PluginManager getInstance()
    {
        if (instance == null) {
            instance = new PluginManager();
        }
        return instance;
    }

    public final List<PluginInfo> loadPluginList(Context context)
    {
        // The asset name is stored Base64-encoded and decoded here.
        String filename = new String(Base64.decode("c2RrX3BsdWdpbnMuanNvbg==", Base64.DEFAULT));
        String jsonStr = ApkUtils.loadAssetFile(context, filename);
        // A missing or empty asset yields an empty list, which still counts as loaded.
        if (TextUtils.isEmpty(jsonStr)) {
            Log.w("there is no file in plugins.json");
            return new ArrayList<>();
        }
        List<PluginInfo> pluginList = new ArrayList<>();
        try {
            // 非 JSON 内容视为加密数据，先解密
            if (!jsonStr.trim().startsWith("{") && !jsonStr.trim().startsWith("[")) {
                // The key also comes from a Base64 constant; the decrypted text must be a JSON
                // array for the parse below to succeed.
                String strKey = new String(Base64.decode("YTRiZDA0NzhmZmUwZGQyMDc0NWMzYjY3OGIyMjZkZjg=", Base64.DEFAULT));
                jsonStr = CryptoUtils.decrypt(jsonStr, strKey);
            }
            Log.w("json =================================== " + jsonStr);
            // The top level must be an array; anything else throws JSONException, and the method
            // returns an empty list.
            JSONArray plugins = new JSONArray(jsonStr);
            for (int i = 0; i < plugins.length(); i++) {
                // An entry that is not an object throws and ends the loop. Entries parsed before
                // it are kept and the rest are dropped, so a bad fourth entry returns the first
                // three.
                JSONObject pluginObj = plugins.getJSONObject(i);
                PluginInfo info = parsePluginInfo(pluginObj);
                if (info != null) {
                    pluginList.add(info);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return pluginList;
    }

    public void onDestroy()
    {
        if (!isPluginsLoaded()) {
            return;
        }
        //所有广告播放器都释放
        UgAdControl.getInstance().onDestroy();
        // Plugins get onDestroy after UgAdControl has released its players; entries without an
        // instance are skipped.
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onDestroy();
        }
    }

    public void onPause()
    {
        if (!isPluginsLoaded()) {
            return;
        }
        // UgAdControl pauses before the plugins do, and onResume below also resumes it before
        // them.
        UgAdControl.getInstance().onPause();
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onPause();
        }
    }

    /**
     * Unlike pause and resume, restart, start, stop and activity results reach only the plugins,
     * not UgAdControl.
     */
    public void onRestart()
    {
        if (!isPluginsLoaded()) {
            return;
        }
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onRestart();
        }
    }

    public void onResume()
    {
        if (!isPluginsLoaded()) {
            return;
        }
        UgAdControl.getInstance().onResume();
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onResume();
        }
    }

    public void onStart()
    {
        if (!isPluginsLoaded()) {
            return;
        }
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onStart();
        }
    }

    public void onStop()
    {
        if (!isPluginsLoaded()) {
            return;
        }
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onStop();
        }
    }

    public void initPlugins(Context context)
    {
        // Replaces any earlier list, so calling this again re-reads the asset and builds new
        // plugin instances.
        plugins = this.loadPluginList(context);
        if (!isPluginsLoaded()) {
            return;
        }
        for (PluginInfo info : this.plugins) {
            // Entries whose class could not be made are logged and skipped.
            if (info.getPlugin() == null) {
                Log.e("plugin instance failed." + info.getClassName());
                continue;
            }
            try {
                boolean processed = false;
                // Types other than these four are left to initChannelPlugins or ignored, and they
                // produce no log.
                if ("report".equals(info.getType())) {
                    //埋点
                    EventTracker.getInstance().init(context, info);
                    processed = true;
                } else if ("cloud".equals(info.getType())) {
                    //云变量
                    CloudManager.getInstance().init(context, info);
                    processed = true;
                } else if ("impute".equals(info.getType())) {
                    //收益归因上报
                    ImputeManager.getInstance().init(context, info);
                    processed = true;
                } else if ("ump".equals(info.getType())) {
                    //umpsdk
                    UmpManager.getInstance().init(context, info);
                    processed = true;
                }
                if (processed) {
                    Log.d("begin to init plugin type:" + info.getType() + "; class:" + info.getClassName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("main initPlugin error:" + e.getMessage());
            }
        }
    }

    /**
     * Logs each time it finds no list, so every relay called before initPlugins leaves one log
     * line.
     */
    public final boolean isPluginsLoaded()
    {
        if (this.plugins == null) {
            Log.d("plugins ======================= null");
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (!isPluginsLoaded()) {
            return;
        }
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void onCreate(Activity activity)
    {
        if (!isPluginsLoaded()) {
            return;
        }
        // UgAdControl gets the Activity before any plugin does.
        UgAdControl.getInstance().onCreate(activity);
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                continue;
            }
            info.getPlugin().onCreate(activity);
        }
    }


    /**
     * Must follow initPlugins, which creates the list walked here; the same PluginInfo instances
     * are reused, so no plugin is created again.
     */
    public void initChannelPlugins(Activity activity)
    {
        if (!isPluginsLoaded()) {
            return;
        }
        for (PluginInfo info : this.plugins) {
            if (info.getPlugin() == null) {
                Log.e("plugin instance failed." + info.getClassName());
                continue;
            }
            try {
                boolean processed = false;
                // pay goes to PayManager, ad to AdManager, promote to FallbackAdManager and share
                // to ShareManager; other types are passed over silently.
                if ("pay".equals(info.getType())) {
                    //pay
                    PayManager.getInstance().init(activity, info);
                    processed = true;
                } else if ("ad".equals(info.getType())) {
                    AdManager.getInstance().init(activity, info);
                    processed = true;
                } else if ("promote".equals(info.getType())) {
                    FallbackAdManager.getInstance().init(activity, info);
                    processed = true;
                } else if ("share".equals(info.getType())) {
                    ShareManager.getInstance().init(activity, info);
                    processed = true;
                }
                if (processed) {
                    Log.d("begin to init plugin type:" + info.getType() + "; class:" + info.getClassName());
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("main initPlugin error:" + e.getMessage());
            }
        }
    }

    /**
     * A missing type or class reads as an empty string. With no params object, params stays null,
     * which makes AdManager.createAdInstances build nothing. Every param value is stored as a
     * string.
     */
    public final PluginInfo parsePluginInfo(JSONObject pluginObj)
    {
        try {
            PluginInfo info = new PluginInfo();
            info.setType(pluginObj.optString("type"));
            info.setClassName(pluginObj.optString("class"));
            JSONObject paramsList = pluginObj.optJSONObject("params");
            if (paramsList != null) {
                EasyParams parameters = new EasyParams();
                Iterator<String> keys = paramsList.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    parameters.put(key, paramsList.optString(key, null));
                }
                info.setParams(parameters);
            }
            if (!TextUtils.isEmpty(info.getClassName())) {
                // ReflectUtils makes the instance from the class name. A class that is not an
                // IPlugin fails the cast, and the catch below drops the whole entry.
                IPlugin plugin = (IPlugin) ReflectUtils.createInstance(info.getClassName());
                // A null instance keeps the entry with no plugin, and the init passes later log it
                // as failed.
                if (plugin != null) {
                    info.setPlugin(plugin);
                }
            }
            return info;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("parse plugin with exception:" + pluginObj.toString());
            return null;
        }
    }

}
