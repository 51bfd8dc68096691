// Base of the service plugin stand-ins in this folder (see README): keeps the context and params
// and ignores the activity's lifecycle.
package com.ey.sdk.stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ey.sdk.base.model.EasyParams;
import com.ey.sdk.base.plugin.itf.IPlugin;

public abstract class StubPlugin implements IPlugin {
    protected Context context;
    protected EasyParams params;

    @Override
    public void init(Context context, EasyParams params) {
        this.context = context;
        this.params = params == null ? new EasyParams() : params;
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
