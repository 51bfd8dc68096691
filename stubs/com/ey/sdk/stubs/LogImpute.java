// Stand-in for the revenue attribution (impute) plugin, an outside service that can't be had
// here: it logs each value it receives.
package com.ey.sdk.stubs;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugin.itf.IImpute;

public class LogImpute extends StubPlugin implements IImpute {
    @Override
    public void onDataReport(Object dataValue) {
        Log.i("impute value: " + dataValue);
    }
}
