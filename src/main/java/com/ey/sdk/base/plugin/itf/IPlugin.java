package com.ey.sdk.base.plugin.itf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ey.sdk.base.model.EasyParams;

/**
 * A plugin of the plugin list: set up with its params, then told of the activity's lifecycle.
 */
public interface IPlugin
{
    /**
     * Runs before any lifecycle call reaches the plugin.
     */
    void init(Context context, EasyParams params);

    void onCreate(Activity activity);

    void onStart();

    void onRestart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
