/*
 * Checks UgAdControl's rules for when an ad may show, which ad ids count as new-user ids, whether
 * an event may be reported, and how remote config fields are parsed. The login day, the
 * interstitial count and the show counters live in the SDK's SharedPreferences file, so the tests
 * write there to switch between new and old user.
 */
package com.ey.sdk.base.control;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.SharedPreferences;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.base.ad.wrapper.AdManager;
import com.ey.sdk.base.common.utils.StoreUtils;
import com.ey.sdk.base.model.AdType;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UgAdControlTest extends SdkTestBase {
    /**
     * The same preferences file the SDK writes through StoreUtils, so the tests can read its
     * counters and preset values.
     */
    static SharedPreferences store() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(StoreUtils.STORE_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void intersAndBannerShowLimits() {
        startApp();
        idle(3000);
        UgAdControl c = UgAdControl.getInstance();
        AdType i = AdType.Inters;
        // New user (first login day): the first two requests are blocked and counted on disk.
        c.numIntersShowNewuser = 2;
        // Each blocked call adds one to the stored count, so two calls leave 2 in numIntersFlag
        // and the third is let through.
        assertTrue(c.isShowLimited(i) && c.isShowLimited(i));
        assertEquals(2, store().getInt("numIntersFlag", 0));
        assertFalse(c.isShowLimited(i));
        // Cooldown: 15 s from the cloud params (seconds turned into ms).
        c.addAdCount("inters");
        assertTrue(c.isShowLimited(i));
        // Moving the last show 16 s back puts it past the 15 s cooldown.
        c.lastInterShowTime -= 16000;
        assertFalse(c.isShowLimited(i));
        // Old user: its in-memory count, then its 20 s cooldown.
        store().edit().putInt("UN_LOGIN_DAY", 2).commit();
        c.numIntersShowOlduser = 1;
        // The first call uses up the old-user count of 1; the second is blocked by the cooldown,
        // since the last show is 16 s back and old users wait 20 s.
        assertTrue(c.isShowLimited(i) && c.isShowLimited(i));
        // Together with the earlier 16000 ms, this puts the last show 21 s back, past the 20 s
        // cooldown.
        c.lastInterShowTime -= 5000;
        assertFalse(c.isShowLimited(i));
        // Reward cooldown; a blocked show still closes for the game.
        c.setLastVideoShow();
        // setLastVideoShow starts the after-reward cooldown, so this show is blocked, and the game
        // hears a close but no show.
        AdManager.getInstance().show(i, "s");
        assertEquals(1, logged("game ad close: inters"));
        assertEquals(0, logged("game ad show: inters"));
        c.lastVideoShowTime -= 10000;
        // Banner: limited while an interstitial or a banner view is on screen.
        assertFalse(c.isShowLimited(AdType.Banner));
        // With the reward cooldown cleared, this show passes; while the interstitial is on screen
        // a banner is limited, and hiding it lifts the limit.
        AdManager.getInstance().show(i, "s");
        assertEquals(1, logged("game ad show: inters"));
        assertTrue(c.isShowLimited(AdType.Banner));
        AdManager.getInstance().hide(i);
        assertFalse(c.isShowLimited(AdType.Banner));
        AdManager.getInstance().show(AdType.Banner, "s");
        assertEquals(1, logged("game ad show: banner"));
        // Once a banner is showing, a second banner request is limited.
        assertTrue(c.isShowLimited(AdType.Banner));
    }

    @Test
    public void newUserIdsEventGateAndRemoteConfig() throws Exception {
        UgAdControl c = UgAdControl.getInstance();
        c.context = RuntimeEnvironment.getApplication();
        // This control string stays the same; only the stored inters_count and login day change,
        // which is enough to move interstitial and video from new-user ids to old-user ids.
        c.adUserChangeControl = "1;3;2;2;0;5";
        store().edit().putInt("inters_count", 2).putInt("UN_LOGIN_DAY", 1).commit();
        assertTrue(c.isNewUserId(AdType.Inters));
        assertTrue(c.isNewUserId(AdType.Video));
        assertFalse(c.isNewUserId(AdType.Native));
        store().edit().putInt("inters_count", 3).putInt("UN_LOGIN_DAY", 2).commit();
        assertFalse(c.isNewUserId(AdType.Inters));
        assertFalse(c.isNewUserId(AdType.Video));
        // A control string with only two fields gives no new-user id, even at inters_count 0.
        c.adUserChangeControl = "1;3";
        store().edit().putInt("inters_count", 0).commit();
        assertFalse(c.isNewUserId(AdType.Inters));

        // At the default report level, 4 is refused and 5 is allowed.
        assertFalse(c.isCanReportEvent(4));
        assertTrue(c.isCanReportEvent(5));
        c.eventVersion = 130304; // the manifest's versionCode is 130303
        // An event version above the app's versionCode blocks reporting; an equal version passes.
        assertFalse(c.isCanReportEvent(5));
        c.eventVersion = 130303;
        c.eventCountry = "br;us";
        c.setCountryCode("de");
        // The country list passes only listed codes, unless it contains "all".
        assertFalse(c.isCanReportEvent(5));
        c.setCountryCode("us");
        assertTrue(c.isCanReportEvent(5));
        c.eventCountry = "br;all";
        c.setCountryCode("de");
        assertTrue(c.isCanReportEvent(5));

        int tracks = logged("report track: ");
        // Seconds become milliseconds (7 gives 7000), an unknown key such as "x" is left out of
        // the track, and every tracked value is written as a string.
        c.initRometeConfig(new JSONObject(
                "{\"time_intersshow_after_reward\":7,\"adclose_switch\":false,\"x\":1,\"banner_pos\":\"top\"}"));
        assertEquals(7000, c.timeIntersShowAfterReward);
        assertFalse(c.openCloseFlag);
        assertEquals("top", c.bannerPos);
        assertEquals(1, logged("report track: {\"time_intersshow_after_reward\":\"7\",\"adclose_switch\":\"false\",\"banner_pos\":\"top\""));
        c.initRometeConfig(new JSONObject("{\"num_intersshow_newuser\":\"x\",\"event_report_level\":9}"));
        // The non-numeric count rejects the whole second config: the level stays 5 instead of 9,
        // and no second track line is written.
        assertEquals(5, c.eventReportLevel);
        assertEquals(tracks + 1, logged("report track: "));
    }
}
