// Stand-in for the analytics (report) plugin, an outside service that can't be had here: it logs
// each event with its data and each track of user data.
package com.ey.sdk.stubs;

import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.plugin.itf.IReport;

import org.json.JSONObject;

public class LogReport extends StubPlugin implements IReport {
    @Override
    public void report(String event, JSONObject data) {
        Log.i("report event: " + event + " " + data);
    }

    @Override
    public void track(String data) {
        Log.i("report track: " + data);
    }
}
