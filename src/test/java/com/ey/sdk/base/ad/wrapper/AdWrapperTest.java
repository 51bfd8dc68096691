/*
 * Tests AdManager and its wrappers against a fake ad plugin. init builds a fresh AdManager from
 * key/value params, and the fake hands out one Unit per requested instance type and keeps it in
 * units. A proxy listener appends "<method> <first arg>" to heard for every game callback. Tests
 * then flip a Unit's ready and revenue values, or fire its stored listener, to check grouping, the
 * choice of best ad and held closes. The last two tests start the real app to watch retry delays
 * and banner refresh.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.View;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.base.app.ApplicationHolder;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.listener.IAdInitListener;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.AdInstType;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IAd;
import com.ey.sdk.base.plugin.itf.IBaseAd;
import com.ey.sdk.base.plugin.itf.base.IBBAd;
import com.ey.sdk.stubs.StubPlugin;

import java.lang.reflect.Proxy;
import java.util.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class AdWrapperTest extends SdkTestBase {
    /**
     * Game callbacks in order, each as "<method> <ad type>".
     */
    final List<String> heard = new ArrayList<>();
    /**
     * The latest Unit for each instance type; a second init replaces the entries.
     */
    final Map<AdInstType, Unit> units = new HashMap<>();

    /**
     * Ad unit whose readiness and revenue the test sets, and whose listener it keeps so callbacks
     * can be fired by hand.
     */
    static class Unit extends IBBAd {
        ITargetListener l;
        boolean ready;
        double revenue;
        public void init(Context c, EasyParams p) {}
        public void load(String id) {}
        public void show() {}
        public void hide() {}
        public boolean isReady() { return ready; }
        public View getContainer() { return null; }
        public double getRevenue() { return revenue; }
        public AdEvent getAdInfo() { return null; }
        public void setAdListener(ITargetListener l) { this.l = l; }
    }

    /**
     * Ad plugin whose getAdPlugin creates a Unit for each requested type and records it.
     */
    class Fake extends StubPlugin implements IAd {
        public void setInitListener(IAdInitListener l) {}
        public IBaseAd getAdPlugin(AdInstType t) {
            Unit u = new Unit();
            units.put(t, u);
            return u;
        }
    }

    /** A fresh AdManager set up with a fake plugin and the given params. */
    Map<AdType, List<AdWrapper>> init(String... kv) {
        // Cleared so each call builds a new manager with only these params.
        AdManager.instance = null;
        EasyParams p = new EasyParams();
        // Reads key and value pairs; an odd number of arguments throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        PluginInfo info = new PluginInfo();
        info.setParams(p);
        info.setPlugin(new Fake());
        AdManager.getInstance().setAdListener((IAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IAdListener.class}, (o, m, a) -> heard.add(m.getName() + " " + a[0])));
        AdManager.getInstance().init(Robolectric.buildActivity(Activity.class).get(), info);
        return AdManager.getInstance().getAdMap();
    }

    static String names(List<AdWrapper> list) {
        StringBuilder s = new StringBuilder();
        for (AdWrapper w : list) s.append(w.getInstTypeName()).append(',');
        return s.toString();
    }

    @Test
    public void wrappersAreGroupedByType() {
        Map<AdType, List<AdWrapper>> map = init("BANNER_POS_ID", " b ", "NATIVE_BANNER_POS_ID", "nb",
                "INTER_VIDEO_POS_ID", "iv", "NATIVE_INTERS_POS_ID", "ni", "TEMPLATE_INTERS_POS_ID", "ti",
                "VIDEO_POS_ID", "v", "PATCH_POS_ID", "p", "NATIVE_POS_ID", "");
        // The empty native id adds no Native wrapper.
        assertEquals(Set.of(AdType.Banner, AdType.Inters, AdType.Video, AdType.Patch), map.keySet());
        assertEquals("banner,native_banner,", names(map.get(AdType.Banner)));
        // Ids are trimmed, so " b " becomes "b".
        assertEquals("b", map.get(AdType.Banner).get(0).getCurrentPosId());
        assertEquals("inters_video,native_inters,template_inters,", names(map.get(AdType.Inters)));
        // By default Video holds its own wrapper followed by every inters wrapper, in the same
        // order.
        assertEquals("video,inters_video,native_inters,template_inters,", names(map.get(AdType.Video)));
        assertEquals("template,", names(map.get(AdType.Patch)));
        // Seven non-empty ids give seven instances.
        assertEquals(7, AdManager.getInstance().adInstances.size());

        map = init("INTER_VIDEO_POS_ID", "iv", "NATIVE_INTERS_POS_ID", "ni", "VIDEO_POS_ID", "v",
                "VIDEO_TURN_TYPE", "native_inters");
        // VIDEO_TURN_TYPE narrows the video's extra wrappers to the one named.
        assertEquals("video,native_inters,", names(map.get(AdType.Video)));
    }

    /**
     * getBestAd picks the ready wrapper with the highest revenue. Ties go to the earlier wrapper
     * in the list, and a wrapper that is not ready is skipped.
     */
    @Test
    public void bestAdIsTheReadyOneWithTheHighestRevenue() {
        init("INTER_VIDEO_POS_ID", "iv", "NATIVE_INTERS_POS_ID", "ni", "TEMPLATE_INTERS_POS_ID", "ti");
        Unit iv = units.get(AdInstType.IntersVideo), ni = units.get(AdInstType.NativeInters),
                ti = units.get(AdInstType.TemplateInters);
        UgAdControl c = UgAdControl.getInstance();
        iv.ready = ni.ready = ti.ready = true;
        assertNull(c.getBestAd(AdType.Inters)); // revenue 0 is never picked
        ni.revenue = ti.revenue = 2;
        assertEquals("native_inters", c.getBestAd(AdType.Inters).getInstTypeName()); // tie: earlier
        ti.revenue = 3;
        assertEquals("template_inters", c.getBestAd(AdType.Inters).getInstTypeName());
        ti.ready = false;
        assertEquals("native_inters", c.getBestAd(AdType.Inters).getInstTypeName());
    }

    @Test
    public void closeAfterClickOutsideTheAppIsHeldUntilResume() {
        init("VIDEO_POS_ID", "v");
        ITargetListener l = units.get(AdInstType.Video).l;
        l.onAdShow();
        // The click happens while the app is still flagged foreground, so the close is reported at
        // once.
        ApplicationHolder.foreGroundFlag = true;
        l.onAdClick();
        ApplicationHolder.foreGroundFlag = false;
        l.onAdClose();
        assertEquals(List.of("onAdShow video", "onAdClick video", "onAdClose video"), heard);
        heard.clear();
        l.onAdShow();
        l.onAdClick();
        l.onAdClose();
        // Clicked with the flag false, the close is held back.
        assertEquals(List.of("onAdShow video", "onAdClick video"), heard);
        heard.clear();
        // The first resume delivers the held reward and close; the second resume adds nothing.
        UgAdControl.getInstance().onResume();
        UgAdControl.getInstance().onResume();
        assertEquals(List.of("onAdReward video", "onAdClose video"), heard);
    }

    @Test
    public void failedLoadsRetryWithGrowingDelayOnTheNextId() {
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // Set on the fifth registered plugin's params before the app starts, so its loads pick the
        // value up.
        PluginManager.getInstance().plugins.get(4).getParams().put("reload_delay_time", "1");
        startApp();
        String load = "NativeAd load begin. max posId:max-native-inters-";
        List<Long> at = new ArrayList<>();
        // Checks every 100 ms over 60 s and records the uptime at each new load log.
        for (int t = 0; t < 600; t++) {
            idle(100);
            if (logged(load) > at.size()) at.add(SystemClock.uptimeMillis());
        }
        // 3^n s plus the 1 s reload_delay_time, then no more after the third retry.
        assertEquals(4, at.size());
        // 4000 = 3*1000 + 1000, 10000 = 9*1000 + 1000, and 28000 = 27*1000 + 1000.
        assertEquals(List.of(4000L, 10000L, 28000L), List.of(at.get(1) - at.get(0), at.get(2) - at.get(1), at.get(3) - at.get(2)));
        List<String> ids = new ArrayList<>();
        int failed = 0;
        for (String m : logs()) {
            if (m.startsWith(load)) ids.add(m.substring(load.length()));
            if (m.startsWith("report event: sdk_ad") && m.contains("load_failed") && m.contains("native_inters")) failed++;
        }
        // Retries alternate between ids 1 and 2.
        assertEquals(List.of("1", "2", "1", "2"), ids);
        // Only one load_failed event is reported for native_inters across all four loads.
        assertEquals(1, failed);
    }

    @Test
    public void bannerRefreshesOnlyWhileShown() throws Exception {
        startApp();
        // 3 s lets the staggered loads finish before the banner shows.
        idle(3000);
        UgAdControl.getInstance().bannerRefreshTime = 1; // the refresh clock is the wall clock
        AdManager.getInstance().show(AdType.Banner, "s");
        AdManager.getInstance().hide(AdType.Banner);
        // Real time passes the 1 s refresh interval while the banner is hidden.
        Thread.sleep(1100);
        idle(20000);
        // While hidden, the banner does not refresh even though the interval is past.
        assertEquals(0, logged("refresh banner"));
        AdManager.getInstance().show(AdType.Banner, "s");
        idle(10000);
        // Once shown again, the banner refreshes exactly once within 10 s.
        assertEquals(1, logged("refresh banner"));
    }
}
