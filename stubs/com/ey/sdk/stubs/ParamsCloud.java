// Stand-in for the remote config (cloud) plugin, an outside service that can't be had here: it
// serves the values of its own params in the plugin list over the defaults it is given.
package com.ey.sdk.stubs;

import com.ey.sdk.base.listener.IRemoteListener;
import com.ey.sdk.base.plugin.itf.ICloud;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsCloud extends StubPlugin implements ICloud {
    @Override
    public void reqRemoteConfig(Map<String, Object> defaults, IRemoteListener listener) {
        JSONObject config = new JSONObject(defaults);
        try {
            for (String key : params.keys()) {
                config.put(key, params.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        listener.onResult(config);
    }
}
