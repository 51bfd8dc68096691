/*
 * Checks that revenue values reach the impute plugin named in the plugin file. It also checks that
 * a plugin throwing from onDataReport doesn't keep the value from the plugins registered after it.
 */
package com.ey.sdk.base.ad.wrapper;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.ey.sdk.SdkTestBase;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.stubs.LogImpute;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ImputeManagerTest extends SdkTestBase {

    @Test
    public void shippedImputePluginReceivesTheValue() {
        startApp();
        ImputeManager.getInstance().reportData(0.25);
        assertEquals(1, logged("impute value: 0.25"));
    }

    @Test
    public void throwingPluginDoesNotStopTheOthers() {
        Context context = RuntimeEnvironment.getApplication();
        PluginInfo thrower = new PluginInfo();
        thrower.setClassName("Thrower");
        // The thrower is registered first, so the shipped plugin is reached only if the manager
        // catches the exception.
        thrower.setPlugin(new Thrower());
        ImputeManager manager = new ImputeManager();
        manager.init(context, thrower);
        // Index 1 is the impute entry, as the shipped list runs report, impute, cloud, pay, ad,
        // promote.
        PluginInfo shipped = PluginManager.getInstance().plugins.get(1);
        manager.init(context, shipped);
        // The same entry is added twice, yet only one "impute value: 2" line may appear, so the
        // duplicate must not be called twice.
        manager.init(context, shipped);
        manager.reportData(2);
        assertEquals(1, logged("thrower called"));
        assertEquals(1, logged("impute value: 2"));
    }

    static class Thrower extends LogImpute {
        @Override
        public void onDataReport(Object dataValue) {
            Log.i("thrower called");
            throw new IllegalStateException("boom");
        }
    }
}
