/*
 * Checks that remote configuration reaches the ad control, the analytics track and the
 * self-promotion plugin, and that asking for remote config with no cloud plugin answers null. The
 * assertions before startApp() read state that already exists without any activity.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.ad.promote.SelfPromote;
import com.ey.sdk.base.control.UgAdControl;
import com.ey.sdk.base.pub.EasyPlatform;

import org.json.JSONObject;
import org.junit.Test;

public class CloudManagerTest extends SdkTestBase {

    @Test
    public void cloudAnswerAtStartReachesAdControlAndPromote() throws Exception {
        UgAdControl control = UgAdControl.getInstance();
        // Expects the cloud's 15 seconds to be kept as 15000 ms, while the track line below
        // carries the raw "15".
        assertEquals(15000, control.timeIntersShowAfterNewuser);
        assertEquals("all", control.eventCountry);
        // Exactly one track line is expected; 14 is the length of the "report track: " prefix, so
        // substring leaves only the JSON.
        assertEquals(1, logged("report track: "));
        for (String m : logs()) {
            if (m.startsWith("report track: ")) {
                JSONObject track = new JSONObject(m.substring(14));
                assertEquals("15", track.getString("time_intersshow_after_inters_newuser"));
                assertEquals("all", track.getString("event_country"));
            }
        }
        // The promote show limit is read only after startApp(), once the activity has set up
        // FallbackAdManager's promote plugin.
        startApp();
        assertEquals(5, ((SelfPromote) FallbackAdManager.getInstance().promote).showLimit);
    }

    @Test
    public void withoutCloudPluginTheAnswerIsNull() {
        CloudManager.getInstance().cloud = null;
        // The answer starts as a non-null object, so assertNull proves the callback ran and passed
        // null; this relies on reqRemoteConfig calling back before it returns.
        JSONObject[] answer = {new JSONObject()};
        EasyPlatform.getInstance().reqRemoteConfig(result -> answer[0] = result);
        assertNull(answer[0]);
    }
}
