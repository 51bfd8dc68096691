/*
 * Exercises the self-promotion fallback inside the running app. Each test starts MainActivity
 * under Robolectric, takes the SelfPromote held by FallbackAdManager, and drives it either
 * directly or through AdManager.show. The tests check which promoted entry wins by decayed CPM,
 * the daily cap and the gap on interstitials, titles chosen by locale, which store intent a click
 * opens, and the tracking GETs sent on show and click. Network state is switched through the
 * shadow ConnectivityManager. Results are read from view text, stored counters, started intents
 * and the "game ad" log lines.
 */
package com.ey.sdk.ad.promote;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.base.ad.wrapper.AdManager;
import com.ey.sdk.base.ad.wrapper.FallbackAdManager;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdType;
import com.ey.sdk.ed.gh.PromoteInfo;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Locale;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;

public class SelfPromoteTest extends SdkTestBase {
    static final String DRUMS = "COM.LANMERA.BEATS.DRUMS_TIMES_";

    /**
     * The Robolectric application; the stored counters and the package manager used below both
     * come from it.
     */
    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Casts the fallback manager's promote field; a ClassCastException here means the field holds
     * some other implementation.
     */
    static SelfPromote promote() {
        return (SelfPromote) FallbackAdManager.getInstance().promote;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Shadow of the system ConnectivityManager; setting its active network to null makes the SDK
     * see no connection.
     */
    static ShadowConnectivityManager net() {
        return shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE));
    }

    @Test
    public void fallbackShowsPromoteIntersThenBannerWhenNoAdIsReady() throws Exception {
        // Started offline, the MAX banner load fails; back online nothing primary is ready.
        NetworkInfo online = ((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The online info is captured first so it can be restored once startApp has run with no
        // network.
        net().setActiveNetworkInfo(null);
        startApp();
        net().setActiveNetworkInfo(online);
        SelfPromote p = promote();
        AdManager.getInstance().show(AdType.Inters, "s");
        // The promote view is expected as the first child of interContainer as soon as show
        // returns.
        View inter = p.interContainer.getChildAt(0);
        assertTrue(inter.isShown());
        assertNotNull(inter.findViewById(R.id.pmt_main_image)); // promote_half
        assertEquals("Beat Drums", text(inter, R.id.pmt_title));
        // The interstitial appends a star to the rating, while the banner below shows the bare
        // "4.6".
        assertEquals("4.6★", text(inter, R.id.pmt_ratings));
        assertEquals(1, logged("game ad show: inters"));
        // Closing through the view's own button must both hide the view and report exactly one
        // close to the game.
        inter.findViewById(R.id.pmt_close_btn).performClick();
        assertFalse(inter.isShown());
        assertEquals(1, logged("game ad close: inters"));

        AdManager.getInstance().show(AdType.Banner, "s");
        View banner = p.bannerContainer.getChildAt(0);
        assertTrue(banner.isShown());
        assertEquals("Beat Drums", text(banner, R.id.banner_title));
        assertEquals("4.6", text(banner, R.id.banner_ratings));
        assertEquals(1, logged("game ad show: banner"));
        // The empty icon URL ends in the placeholder image.
        ImageView icon = banner.findViewById(R.id.banner_icon);
        // Up to 100 rounds. Each round idles the main looper 50 ms for posted UI work and sleeps
        // 20 ms of real time so a background image load can finish, which gives about 7 s before
        // the assertion fails.
        for (int i = 0; i < 100 && icon.getDrawable() == null; i++) {
            idle(50);
            Thread.sleep(20);
        }
        assertNotNull(icon.getDrawable());
    }

    /**
     * The stored show count of each entry decays its CPM by 0.9 per show, and the entry shown last
     * is skipped even when it still scores best.
     */
    @Test
    public void bestEntryByDecayedCpmSkipsTheLastShown() {
        startApp();
        SelfPromote p = promote();
        // inter_cpm: drums 3.0, piano 2.5; banner_cpm: 2.0, 1.5.
        p.show("inters");
        // interIndex records the entry just shown, and that entry's counter under suffix 2 goes
        // from 0 to 1.
        assertEquals(0, p.interIndex);
        assertEquals(1, StoreUtils.getInt(app(), DRUMS + 2, 0));
        // 3.0 * 0.9 = 2.7 still beats 2.5, but drums was shown last.
        assertEquals(1, p.getBestEcpmGame("inters"));
        // An index that matches no entry excludes nothing, so drums wins again at 2.7 against 2.5.
        p.interIndex = 9999;
        assertEquals(0, p.getBestEcpmGame("inters"));
        StoreUtils.putInt(app(), DRUMS + 2, 2); // 2.43 < 2.5
        assertEquals(1, p.getBestEcpmGame("inters"));
        // The banner counter for drums (suffix 1) is still 0, so 2.0 beats 1.5.
        assertEquals(0, p.getBestEcpmGame("banner"));
        StoreUtils.putInt(app(), DRUMS + 1, 3); // 1.458 < 1.5
        assertEquals(1, p.getBestEcpmGame("banner"));
        // With piano marked as shown last it is skipped, so drums is picked even though 1.458 is
        // below 1.5.
        p.bannerIndex = 1;
        assertEquals(0, p.getBestEcpmGame("banner"));
    }

    @Test
    public void intersCappedPerDayAndSpacedByTheGap() {
        startApp();
        SelfPromote p = promote();
        // A limit of 2 lets the cap be reached by setting showCount by hand instead of showing
        // twice.
        p.showLimit = 2;
        p.show("inters");
        // Each inters show bumps the stored daily counter SELF_INTER_SHOW.
        assertEquals(1, StoreUtils.getInt(app(), "SELF_INTER_SHOW", 0));
        p.lastInterShowTime -= 9000; // 10 s gap not over
        assertFalse(p.isReady("inters"));
        // Moved back 2 s more, 11 s have passed, which is beyond the gap.
        p.lastInterShowTime -= 2000;
        assertTrue(p.isReady("inters"));
        // At the limit, inters are refused, while banners are not counted against it.
        p.showCount = 2;
        assertFalse(p.isReady("inters"));
        assertTrue(p.isReady("banner"));
        // The same day keeps the stored count, a new day resets it.
        p.updateLoginDay();
        // On the same day, updateLoginDay reloads showCount from the stored 1, dropping the 2 set
        // by hand.
        assertEquals(1, p.showCount);
        // A login date two days back counts as a new day, which clears both the field and the
        // stored counter.
        StoreUtils.putlong(app(), "SELF_LOGIN_DATE", System.currentTimeMillis() - 2 * 86_400_000L);
        p.updateLoginDay();
        assertEquals(0, p.showCount);
        assertEquals(0, StoreUtils.getInt(app(), "SELF_INTER_SHOW", 0));
        // A zero limit or no network turns off the banner as well.
        p.showLimit = 0;
        assertFalse(p.isReady("banner"));
        p.showLimit = 2;
        net().setActiveNetworkInfo(null);
        assertFalse(p.isReady("banner"));
    }

    /**
     * Each locale takes its own key from the JSON except French, which falls back to "en": for i =
     * 4, "VPTSE".substring(4, 5) is "E" even though the JSON has an "fr" entry.
     */
    @Test
    public void titleFollowsTheLocale() {
        startApp();
        SelfPromote p = promote();
        String json = "{\"en\":\"E\",\"vi\":\"V\",\"pt\":\"P\",\"th\":\"T\",\"es\":\"S\",\"fr\":\"F\"}";
        String[] langs = {"vi", "pt", "th", "es", "fr"};
        for (int i = 0; i < langs.length; i++) {
            Configuration c = new Configuration();
            c.setLocale(new Locale(langs[i]));
            // SelfPromote reads the locale from its context field, so the test swaps in a context
            // built for each language.
            p.context = app().createConfigurationContext(c);
            assertEquals("VPTSE".substring(i, i + 1), p.getTitle(json));
        }
        // A title that is not JSON is returned unchanged.
        assertEquals("Beat Piano", p.getTitle("Beat Piano"));
    }

    /**
     * Registers a store activity for exactly this intent so the package manager can resolve it;
     * intents that were never registered do not resolve.
     */
    static void resolvable(Intent intent) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "store.Open";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Pops the next activity the application was asked to start, or null when none was started.
     */
    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void clickOpensTheStoreAndTheHiddenBannerComesBack() {
        startApp();
        SelfPromote p = promote();
        p.show("banner");
        // This style string makes the next inters use the full layout, as the missing main image
        // below shows.
        UgAdControl.getInstance().adNativeInterStyle = "3;1;1;0;0;0;0;0";
        p.show("inters");
        // While the inters shows, the banner shown before it is hidden.
        assertEquals(View.GONE, p.bannerContainer.getVisibility());
        View full = p.interContainer.getChildAt(0);
        assertNull(full.findViewById(R.id.pmt_main_image)); // promote_full
        // The full layout appends an arrow to the download count.
        assertEquals("1M+⬇", text(full, R.id.pmt_downloads));
        // The expected store link carries the promoted package and a referrer whose utm_medium is
        // the ad type and whose utm_campaign is the host package. filterEquals compares action,
        // data and package, but not extras.
        Intent play = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="
                + "com.lanmera.beats.drums&referrer=utm_source%3Deasy%26utm_medium%3Dinters"
                + "%26utm_campaign%3Dcom.lanmera.beats.shooting")).setPackage("com.android.vending");
        resolvable(play);
        full.findViewById(R.id.pmt_install_btn).performClick();
        // Clicking install restores the banner and opens the store.
        assertEquals(View.VISIBLE, p.bannerContainer.getVisibility());
        assertTrue(play.filterEquals(started()));
        assertEquals(1, logged("game ad click: inters"));

        // A custom URL comes first; Amazon only when asked for and installed.
        PromoteInfo info = new PromoteInfo();
        info.packageName = "com.lanmera.beats.drums";
        info.targetChannelUrl = "https://example.com/x";
        p.amazonOpen = true;
        Intent custom = new Intent(Intent.ACTION_VIEW, Uri.parse(info.targetChannelUrl));
        resolvable(custom);
        // With amazonOpen set and a custom URL present, the custom URL is the one opened.
        SelfPromote.openStore(p, info, "banner");
        assertTrue(custom.filterEquals(started()));
        info.targetChannelUrl = "";
        SelfPromote.openStore(p, info, "banner");
        // With the URL blank and only the inters-referrer link registered, no activity starts; the
        // next step registers the other store's link.
        assertNull(started());
        Intent amazon = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p="
                + info.packageName)).setPackage("com.amazon.venezia");
        resolvable(amazon);
        SelfPromote.openStore(p, info, "banner");
        // Once the other store's intent resolves, openStore picks it.
        assertTrue(amazon.filterEquals(started()));
    }

    @Test
    public void showAndClickSendTrackingGets() throws Exception {
        BlockingQueue<String> hits = new LinkedBlockingQueue<>();
        // Port 0 asks for a free port. The handler records each request path with its query and
        // replies 204 with no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            hits.add(ex.getRequestURI().toString());
            ex.sendResponseHeaders(204, -1);
            ex.close();
        });
        server.start();
        try {
            startApp();
            SelfPromote p = promote();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // A single entry replaces the loaded data, so show picks it and its tracking URLs
            // point at the local server.
            p.promoteData = new JSONArray().put(new JSONObject().put("package_name", "a.b")
                    .put("banner_cpm", 1).put("impression_tracking_url", base + "/imp?")
                    .put("click_tracking_url", base + "/click?")
                    .put("package_info", new JSONObject().put("title", "T")));
            UgAdControl.getInstance().gaid = "g1";
            p.show("banner");
            // A tracking URL ending in "?" gets the query appended with no second "?": base +
            // "/imp?" is requested as "/imp" followed by this query, with gaid g1 and the host
            // package.
            String query = "?tenjin_parameter_0=g1&site_id=com.lanmera.beats.shooting";
            assertEquals("/imp" + query, next(hits));
            p.bannerContainer.getChildAt(0).findViewById(R.id.banner_action_btn).performClick();
            assertEquals("/click" + query, next(hits));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }

    /**
     * Polls up to 100 times for 50 ms each, idling the main looper 10 ms between polls so posted
     * work can send the request. Returns null after about 5 s of real time.
     */
    static String next(BlockingQueue<String> hits) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            String hit = hits.poll(50, TimeUnit.MILLISECONDS);
            if (hit != null) {
                return hit;
            }
            idle(10);
        }
        return null;
    }
}
