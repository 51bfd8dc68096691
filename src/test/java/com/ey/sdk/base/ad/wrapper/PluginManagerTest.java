/*
 * Checks how PluginManager reads the plugin list from the app's assets, creates each plugin from
 * its class name and hands it to the manager for its type, and how activity lifecycle calls reach
 * the plugins. The report, impute and cloud plugins are expected to be ready after application
 * start, while the ad, promote and pay plugins appear only once MainActivity is created. The
 * parsing cases cover a missing asset, a class that can't be created and a class that isn't an
 * IPlugin.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.ad.max.MaxAdPlugin;
import com.ey.sdk.ad.promote.SelfPromote;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;
import com.lanmera.beats.shooting.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class PluginManagerTest extends SdkTestBase {

    @Test
    public void appStartSetsUpPluginsAndForwardsTheLifecycle() {
        // The Application has read the list and set up the context plugins.
        assertEquals(1, EventTracker.getInstance().reportPlugins.size());
        assertEquals(1, ImputeManager.getInstance().imputePlugins.size());
        assertNotNull(CloudManager.getInstance().cloud);
        // No ad plugin yet: one is expected only after the activity starts.
        assertNull(AdManager.getInstance().adPlugin);

        RecordingPlugin recorder = new RecordingPlugin();
        PluginInfo info = new PluginInfo();
        info.setPlugin(recorder);
        // The entry has no type or class name, and the expected calls below contain no "init", so
        // this entry receives only the activity's lifecycle calls.
        PluginManager.getInstance().plugins.add(info);

        ActivityController<MainActivity> controller = startApp();
        assertTrue(AdManager.getInstance().adPlugin instanceof MaxAdPlugin);
        assertTrue(FallbackAdManager.getInstance().promote instanceof SelfPromote);
        assertNotNull(PayManager.getInstance().channel);

        // Pause, stop, restart and resume, then one activity result, then teardown; the list below
        // must match this exact order, with start and resume repeated after restart.
        controller.pause().stop().restart().resume();
        Intent request = new Intent("pick");
        controller.get().startActivityForResult(request, 1);
        // receiveResult delivers the result to the activity, which must pass it on to the plugins
        // as "result".
        shadowOf(controller.get()).receiveResult(request, Activity.RESULT_OK, new Intent());
        controller.pause().stop().destroy();
        assertEquals(List.of("create", "start", "resume", "pause", "stop", "restart", "start", "resume",
                "result", "pause", "stop", "destroy"), recorder.calls);
    }

    @Test
    public void shippedListGivesOneEntryPerPluginWithStringParams() {
        List<PluginInfo> list = PluginManager.getInstance().plugins;
        List<String> types = new ArrayList<>();
        for (PluginInfo info : list) {
            types.add(info.getType());
            // The class name is the assertion message, so a failing entry reports its class.
            assertNotNull(info.getClassName(), info.getPlugin());
        }
        // This order also fixes the indexes other tests rely on, such as get(1) for impute and
        // get(5) for promote.
        assertEquals(List.of("report", "impute", "cloud", "pay", "ad", "promote"), types);
        EasyParams promote = list.get(5).getParams();
        // Objects and arrays arrive as their JSON text.
        assertTrue(promote.getString("promote_data").startsWith("["));
        // Numbers in params are also read back as strings, here the cloud entry's 15.
        assertEquals("15", list.get(2).getParams().getString("time_intersshow_after_inters_newuser"));
    }

    @Test
    public void missingAssetGivesEmptyList() {
        // Its assets come from the system resources, which hold only framework files, so no plugin
        // list is found.
        Context noAssets = new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return Resources.getSystem().getAssets();
            }
        };
        assertTrue(new PluginManager().loadPluginList(noAssets).isEmpty());
    }

    @Test
    public void entryWhoseClassCannotBeCreatedIsKeptWithoutPlugin() throws Exception {
        // The class can't be loaded, yet the entry is kept with its params, and the number 1 reads
        // back as "1".
        PluginInfo missing = new PluginManager().parsePluginInfo(
                new JSONObject("{\"type\":\"ad\",\"class\":\"com.example.Missing\",\"params\":{\"n\":1}}"));
        assertNull(missing.getPlugin());
        assertEquals("1", missing.getParams().getString("n"));
        // A class that is not an IPlugin drops the entry.
        assertNull(new PluginManager().parsePluginInfo(new JSONObject("{\"class\":\"java.lang.Object\"}")));
    }

    /**
     * Records every IPlugin call by name, so the lifecycle test can compare the whole order at
     * once.
     */
    static class RecordingPlugin implements IPlugin {
        final List<String> calls = new ArrayList<>();

        @Override
        public void init(Context context, EasyParams params) {
            calls.add("init");
        }

        @Override
        public void onCreate(Activity activity) {
            calls.add("create");
        }

        @Override
        public void onStart() {
            calls.add("start");
        }

        @Override
        public void onRestart() {
            calls.add("restart");
        }

        @Override
        public void onResume() {
            calls.add("resume");
        }

        @Override
        public void onPause() {
            calls.add("pause");
        }

        @Override
        public void onStop() {
            calls.add("stop");
        }

        @Override
        public void onDestroy() {
            calls.add("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            calls.add("result");
        }
    }
}
