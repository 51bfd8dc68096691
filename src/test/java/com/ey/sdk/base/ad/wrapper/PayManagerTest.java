/*
 * Drives PayManager through StorePayChannel: each call is expected to reach the channel and come
 * back to the game as a logged "game ..." callback. Without a channel, pay fails and login answers
 * an empty user. Share and app-store calls are checked through the Intents that Robolectric
 * records as started activities.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.stubs.StorePayChannel;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class PayManagerTest extends SdkTestBase {

    @Test
    public void callsReachTheChannelAndAnswersReachTheGame() {
        startApp();
        PayManager pay = PayManager.getInstance();
        pay.pay(new EasyOrder("remove_ads"));
        // The channel starts unpaid, so the first order is expected to fail with its state false.
        assertEquals(1, logged("game pay failed: EasyOrder{productID=remove_ads, state=false}"));
        ((StorePayChannel) pay.channel).setPaid(true);
        pay.pay(new EasyOrder("coins_100"));
        assertEquals(1, logged("game pay success: EasyOrder{productID=coins_100, state=true}"));
        pay.login();
        assertEquals(1, logged("game login: UserInfo{userId="));
        // The login must carry a non-empty user id, unlike the no-channel case below.
        assertEquals(0, logged("game login: UserInfo{userId=}"));
        pay.queryProducts();
        pay.querySubStatus();
        pay.reqEntitledStatus();
        // Each of the three queries is expected to answer false once, so the three counts must add
        // up to 3.
        assertEquals(3, logged("game query result: products false") + logged("game query result: sub false")
                + logged("game query result: entitled false"));
        pay.saveSnapshot("level=3");
        pay.loadSnapshot();
        assertEquals(1, logged("game save result: true saved"));
        assertEquals(1, logged("game data result: true level=3"));
        // Expects the two product ids used above, joined by ';' in that order.
        assertEquals("remove_ads;coins_100", pay.getProductInfo());

        pay.shareText("hi");
        // The share goes out as a chooser Intent that wraps the Intent holding the text in
        // EXTRA_TEXT.
        Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
        pay.startAppStore("market://details?id=x");
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=x", store.getDataString());
    }

    @Test
    public void withoutChannelPayFailsAndLoginAnswersEmptyUser() {
        startApp();
        // A fresh PayManager rather than the singleton, which startApp gave a channel; this one
        // has none.
        PayManager pay = new PayManager();
        EasyOrder order = new EasyOrder("remove_ads");
        // The state is set true first, so reading false afterwards proves that pay cleared it.
        order.setState(true);
        pay.pay(order);
        assertFalse(order.getState());
        assertEquals(1, logged("game pay failed: EasyOrder{productID=remove_ads, state=false}"));
        // Only the end of the log line is fixed; its prefix may vary.
        assertTrue(logs().stream().anyMatch(m -> m.endsWith("msg = pay plugin is null")));
        pay.login();
        assertEquals(1, logged("game login: UserInfo{userId=}"));
    }
}
