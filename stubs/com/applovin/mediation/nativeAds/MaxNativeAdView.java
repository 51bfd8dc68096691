// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it is a FrameLayout holding the binder's layout view, whose bound views the stand-in
// loader fills.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    private final MaxNativeAdViewBinder binder;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        this.binder = binder;
        if (binder.mainView != null) {
            addView(binder.mainView);
        }
    }

    /** The bound view with the given id, or null when the id is unset or not in the layout. */
    View findBoundView(int id) {
        return id == 0 ? null : findViewById(id);
    }

    MaxNativeAdViewBinder getBinder() {
        return binder;
    }
}
