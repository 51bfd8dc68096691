/*
 * Wires the SDK into an Android activity the way a game would. onCreate installs the two logging
 * listeners, sets up the channel plugins with this activity and then forwards the create call.
 * Every later lifecycle callback, and each activity result, is passed on to PluginManager after
 * the superclass call. Both listeners only log through the SDK's Log, so each callback leaves one
 * "game ..." line under the SDK's tag, and the tests count those lines to check what the game was
 * told.
 */
package com.lanmera.beats.shooting;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ey.sdk.base.ad.wrapper.AdManager;
import com.ey.sdk.base.ad.wrapper.PluginManager;
import com.ey.sdk.base.common.log.Log;
import com.ey.sdk.base.listener.IAdListener;
import com.ey.sdk.base.listener.IEasyListener;
import com.ey.sdk.base.model.EasyOrder;
import com.ey.sdk.base.model.UserInfo;
import com.ey.sdk.base.pub.EasyPlatform;

/**
 * Stands in for the game's own activity, which this project does not hold: it joins the SDK as
 * the game does (listeners, the plugins' second phase, the lifecycle) and logs what it hears.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before the plugins start: wrappers keep the listener they were created with.
        EasyPlatform.getInstance().setListener(new GameListener());
        AdManager.getInstance().setAdListener(new GameAdListener());
        // The plugins are set up with this activity before the create call is forwarded, so the
        // plugins set up here also receive that call.
        PluginManager.getInstance().initChannelPlugins(this);
        PluginManager.getInstance().onCreate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        PluginManager.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        PluginManager.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        PluginManager.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PluginManager.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        PluginManager.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PluginManager.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PluginManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each ad callback logs "game ad <event>: <type>". The tests match these prefixes exactly, so
     * changing the wording breaks their counts.
     */
    private static class GameAdListener implements IAdListener {
        @Override
        public void onAdShow(String adType) {
            Log.i("game ad show: " + adType);
        }

        @Override
        public void onAdClick(String adType) {
            Log.i("game ad click: " + adType);
        }

        @Override
        public void onAdClose(String adType) {
            Log.i("game ad close: " + adType);
        }

        @Override
        public void onAdReward(String adType) {
            Log.i("game ad reward: " + adType);
        }

        @Override
        public void onAdReady(String adType) {
            Log.i("game ad ready: " + adType);
        }

        @Override
        public void onAdFailed(String adType, String msg) {
            Log.i("game ad failed: " + adType + " " + msg);
        }
    }

    /**
     * Logs the pay, login, query and save results. Objects are joined by string concatenation, so
     * a null order or user prints as "null" instead of throwing.
     */
    private static class GameListener implements IEasyListener {
        @Override
        public void onPayFailed(EasyOrder order) {
            Log.i("game pay failed: " + order);
        }

        @Override
        public void onQueryResult(String queryType, boolean flag) {
            Log.i("game query result: " + queryType + " " + flag);
        }

        @Override
        public void onPaySuccess(EasyOrder order) {
            Log.i("game pay success: " + order);
        }

        @Override
        public void onLoginResult(UserInfo userInfo) {
            Log.i("game login: " + userInfo);
        }

        @Override
        public void onGameSaveResult(boolean state, String msg) {
            Log.i("game save result: " + state + " " + msg);
        }

        @Override
        public void onGameDataResult(boolean state, String data) {
            Log.i("game data result: " + state + " " + data);
        }
    }
}
