package com.ey.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ey.sdk.base.ad.wrapper.AdManager;
import com.ey.sdk.base.ad.wrapper.CloudManager;
import com.ey.sdk.base.ad.wrapper.EventTracker;
import com.ey.sdk.base.ad.wrapper.FallbackAdManager;
import com.ey.sdk.base.ad.wrapper.ImputeManager;
import com.ey.sdk.base.ad.wrapper.PayManager;
import com.ey.sdk.base.ad.wrapper.PluginManager;
import com.ey.sdk.base.ad.wrapper.ShareManager;
import com.ey.sdk.base.ad.wrapper.UmpManager;
import com.ey.sdk.base.app.ApplicationHolder;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.pub.EasyPlatform;
import com.lanmera.beats.shooting.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/**
 * Robolectric builds the app's Application (which runs the plugins' first phase) before each
 * test, so the SDK's singletons are reset after each test for the next one to start fresh.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {

    @After
    public void resetSingletons() {
        // A null instance makes the next getInstance build a new one; a singleton left out here
        // carries listeners and state into the next test.
        PluginManager.instance = null;
        AdManager.instance = null;
        UgAdControl.instance = null;
        EventTracker.instance = null;
        CloudManager.instance = null;
        ImputeManager.instance = null;
        PayManager.instance = null;
        FallbackAdManager.instance = null;
        UmpManager.instance = null;
        ShareManager.instance = null;
        EasyPlatform.instance = null;
        // Some tests set this flag by hand, and it would leak into the next test otherwise.
        ApplicationHolder.foreGroundFlag = false;
    }

    /** Starts the launcher activity as Android does: create, start, resume. */
    protected static ActivityController<MainActivity> startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    protected static void idle(long millis) {
        // Advances the main looper's clock and runs the tasks due within that span; no real time
        // passes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The SDK's log messages so far. */
    protected static List<String> logs() {
        List<String> messages = new ArrayList<>();
        // Only messages under the SDK tag count, which includes the game listeners' lines logged
        // through the same Log.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(Log.TAG)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /** How many SDK log messages start with the prefix. */
    protected static int logged(String prefix) {
        int count = 0;
        for (String msg : logs()) {
            // A prefix match, so "game ad show: " counts every ad type.
            if (msg.startsWith(prefix)) {
                count++;
            }
        }
        return count;
    }
}
