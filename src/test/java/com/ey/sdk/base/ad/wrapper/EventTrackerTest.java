/*
 * Checks that an interstitial's callbacks become sdk_ad events for the report plugin and a revenue
 * value for the impute plugin. It also checks that raising the report level blocks those events
 * but not the revenue value.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.model.AdType;
import com.lanmera.beats.shooting.R;

import org.junit.Test;

public class EventTrackerTest extends SdkTestBase {

    static final String EV = "report event: sdk_ad ";

    @Test
    public void adCallbacksReachReportAndImputePlugins() {
        Activity activity = startApp().get();
        // Three seconds on the idle main looper let the ads load before the show request.
        idle(3000);
        AdManager.getInstance().show(AdType.Inters, "s");
        idle(100);
        assertEquals(1, logged(EV + "{\"ad_action\":\"revenue\""));
        assertEquals(1, logged("impute value: "));
        // One click on this button is expected to give both a click event and a hide event.
        activity.findViewById(R.id.un_inters_click_btn).performClick();
        assertEquals(1, logged(EV + "{\"ad_action\":\"click\""));
        assertEquals(1, logged(EV + "{\"ad_action\":\"hide\""));
    }

    @Test
    public void reportGateBlocksEventsButNotRevenueAttribution() {
        startApp();
        idle(3000);
        // With the gate raised to 11, the ad events are expected to be dropped while impute still
        // gets its single value.
        UgAdControl.getInstance().eventReportLevel = 11;
        AdManager.getInstance().show(AdType.Inters, "s");
        idle(100);
        assertEquals(1, logged("impute value: "));
        assertEquals(0, logged("report event: "));
    }
}
