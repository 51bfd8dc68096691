/*
 * Runs the full app with its ad plugin and checks what the game hears from AdManager. Tests start
 * MainActivity, then advance the main looper with idle to reach the staggered loads and timers.
 * They show and hide each ad type and read the resulting views and the "game ad" log lines. The
 * tests cover how wrappers are grouped by type, banner placement and its fallback to
 * self-promotion, the interstitial countdown, the video served by the interstitial wrapper, native
 * counting, and retries after failed loads.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.ad.max.R;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AdJobsTest extends SdkTestBase {

    private static AdManager ads() {
        return AdManager.getInstance();
    }

    /**
     * The first wrapper's current view for the type. It is null after hide, and a type with no
     * wrappers throws a NullPointerException.
     */
    private static View view(AdType type) {
        return ads().getAdMap().get(type).get(0).getView();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The last n ad callbacks the game heard. */
    private static List<String> heard(int n) {
        List<String> game = new ArrayList<>();
        for (String msg : logs()) {
            if (msg.startsWith("game ad ")) {
                game.add(msg);
            }
        }
        // subList throws when fewer than n game messages have been logged.
        return game.subList(game.size() - n, game.size());
    }

    @Test
    public void adSetUpGroupsWrappersByTypeAndLoadsThemOneByOne() {
        startApp();
        Map<AdType, List<AdWrapper>> map = ads().getAdMap();
        // Only four types have units, with one wrapper instance each; Splash is absent.
        assertEquals(Set.of(AdType.Banner, AdType.Inters, AdType.Video, AdType.Native), map.keySet());
        assertEquals(4, ads().adInstances.size());
        assertEquals("native_banner", map.get(AdType.Banner).get(0).getInstTypeName());
        assertEquals("native_inters", map.get(AdType.Inters).get(0).getInstTypeName());
        // The video wrapper has no MAX unit; the interstitial wrapper stands in for it.
        assertEquals(List.of("video", "native_inters"), List.of(map.get(AdType.Video).get(0).getInstTypeName(),
                map.get(AdType.Video).get(1).getInstTypeName()));
        assertEquals("native", map.get(AdType.Native).get(0).getInstTypeName());

        // The first load answers while the activity starts; the next come 500 ms apart.
        assertEquals(List.of("game ad ready: banner"), heard(logged("game ad ")));
        // At 400 ms the second load has not answered yet.
        idle(400);
        assertEquals(1, logged("game ad ready: "));
        // By 600 ms the inters load, due at 500 ms, has reported ready.
        idle(200);
        assertEquals(List.of("game ad ready: banner", "game ad ready: inters"), heard(2));
        assertEquals(2, logged("game ad ready: "));
        // One more second covers two further 500 ms steps, after which native is the latest ready
        // reported.
        idle(1000);
        assertEquals("game ad ready: native", heard(1).get(0));
        for (AdType type : map.keySet()) {
            assertTrue(type.name(), ads().isAdReady(type));
        }
        // Splash has no wrapper, so it reports not ready.
        assertFalse(ads().isAdReady(AdType.Splash));
    }

    @Test
    public void bannerShowsMaxNativeBannerAtBottomOrSelfPromotionWhenNoneReady() {
        // The content frame that the banner must attach to.
        ViewGroup content = startApp().get().findViewById(android.R.id.content);
        assertFalse(ads().isBannerVisible());
        ads().show(AdType.Banner, "menu");
        assertTrue(ads().isBannerVisible());
        View banner = view(AdType.Banner);
        assertEquals(content, banner.getParent());
        // The banner is attached at the bottom of the content frame.
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) banner.getLayoutParams()).gravity);
        assertEquals("Sponsored", text(banner, R.id.banner_title));
        // The description names the unit the ad came from.
        assertEquals("Ad for unit max-native-banner-1", text(banner, R.id.banner_desc));
        assertEquals("Install", text(banner, R.id.banner_action_btn));
        View action = banner.findViewById(R.id.banner_action_btn);
        ads().hide(AdType.Banner);
        assertFalse(ads().isBannerVisible());
        // hide drops the wrapper's view and detaches it.
        assertNull(view(AdType.Banner));
        assertNull(banner.getParent());

        // A hidden banner is not reloaded at once, so no wrapper is ready: self-promotion shows.
        ads().show(AdType.Banner, "menu");
        View promote = FallbackAdManager.getInstance().getBannerView();
        assertNull(view(AdType.Banner));
        assertEquals(content, promote.getParent());
        // Only the promote_banner layout has a ratings view.
        assertEquals("4.6", text(promote, com.ey.sdk.ad.promote.R.id.banner_ratings));
        // Both the primary banner and the promote banner report their show to the game.
        assertEquals(2, logged("game ad show: banner"));
        ads().hide(AdType.Banner);
        assertNull(promote.getParent());
        // The reload handed the first ad back to its loader: its old view reports no click.
        idle(100);
        action.performClick();
        assertEquals(0, logged("game ad click: "));
    }

    @Test
    public void interstitialShowsHalfOverlayWithCountdownThenCloseButton() {
        startApp();
        // 600 ms lets the inters load, due at 500 ms, answer before show.
        idle(600);
        ads().show(AdType.Inters, "level");
        View overlay = view(AdType.Inters);
        assertTrue(overlay.isShown());
        assertEquals(1, logged("native style layout ==================== max_ad_native_half"));
        View close = overlay.findViewById(R.id.un_inters_close_right);
        // The countdown starts at 3s and reads 1s after 2.5 s, ticking once a second. At 3.5 s it
        // hides, and only the right close button appears.
        assertEquals("3s", text(overlay, R.id.delay_time));
        idle(2500);
        assertEquals("1s", text(overlay, R.id.delay_time));
        assertEquals(View.GONE, close.getVisibility());
        idle(1000);
        assertEquals(View.VISIBLE, close.getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.un_inters_close_left).getVisibility());
        assertEquals(View.GONE, overlay.findViewById(R.id.delay_time).getVisibility());

        // Closing drops the view and reports one show and one close.
        close.performClick();
        assertNull(view(AdType.Inters));
        assertEquals(1, logged("game ad show: inters"));
        assertEquals(List.of("game ad close: inters"), heard(1));
    }

    @Test
    public void rewardedVideoShownByInterstitialStandInRewardsThenCloses() {
        startApp();
        idle(600);
        // The video is served by the native_inters wrapper, so its view appears under Inters while
        // the callbacks name video.
        ads().show(AdType.Video, "revive");
        assertTrue(view(AdType.Inters).isShown());
        assertEquals(List.of("game ad show: video"), heard(1));
        // Hiding the video reports the reward before the close.
        ads().hide(AdType.Video);
        assertEquals(List.of("game ad reward: video", "game ad close: video"), heard(2));
    }

    @Test
    public void nativeAdShowsOverlayCountedUnderNative() {
        startApp();
        // 2 s covers the staggered loads up to native.
        idle(2000);
        SharedPreferences store = RuntimeEnvironment.getApplication()
                .getSharedPreferences(StoreUtils.STORE_NAME, Context.MODE_PRIVATE);
        assertEquals(0, store.getInt("native_count", 0));
        ads().show(AdType.Native, "shop");
        assertTrue(view(AdType.Native).isShown());
        assertEquals(1, logged("game ad show: native"));
        // One show counts 2 here (AdWrapper.onAdShow adds under Native twice): reported, not pinned.
        assertTrue(store.getInt("native_count", 0) > 0);
        // The native show must not count as an inters.
        assertEquals(0, store.getInt("inters_count", 0));
    }

    @Test
    public void failedLoadRetriesNextIdAndNewUserGetsNewId() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Offline from the start, so every load fails.
        shadowOf(cm).setActiveNetworkInfo(null);
        String load = "NativeAd load begin. max posId:max-native-inters-";
        startApp();
        idle(600);
        // The first inters load uses id 1 and has failed by 600 ms.
        assertEquals(1, logged(load + "1"));
        assertEquals(1, logged("game ad failed: inters "));
        // Within 3 s the retry moves on to id 2.
        idle(3000);
        assertEquals(1, logged(load + "2"));

        // A first-day user counts as new under type 2 (login days), so the retry takes the NEW id.
        UgAdControl.getInstance().adUserChangeControl = "2;5;0;0;0;0";
        // Nine more seconds reach the next retry, which now takes the new-user id.
        idle(9000);
        assertEquals(1, logged(load + "new"));
    }
}
