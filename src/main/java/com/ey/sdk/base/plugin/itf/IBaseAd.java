package com.ey.sdk.base.plugin.itf;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ey.sdk.base.listener.ITargetListener;
import com.ey.sdk.base.model.AdEvent;
import com.ey.sdk.base.model.EasyParams;

/**
 * One ad unit, driven by its AdWrapper.
 */
public interface IBaseAd
{
    void init(Context context, EasyParams params);

    /**
     * posId names the placement this unit loads.
     */
    void load(String posId);

    void show();

    void hide();

    boolean isReady();

    /**
     * The view on screen, null while the ad is not shown.
     */
    View getContainer();

    double getRevenue();

    /**
     * The loaded ad's data for events, null when there is none.
     */
    AdEvent getAdInfo();

    /**
     * The unit's show, click, close, reward and revenue events reach its wrapper through this
     * listener.
     */
    void setAdListener(ITargetListener listener);

    void setSceneId(String sceneId);

    void onCreate(Activity activity);

    void onPause();

    void onResume();

    void onDestroy();
}
