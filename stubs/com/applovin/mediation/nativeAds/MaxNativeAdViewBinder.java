// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it holds a layout view and the ids of the views the stand-in loader fills; an id of 0
// means the view is not bound.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {
    final View mainView;
    final int titleTextViewId;
    final int bodyTextViewId;
    /**
     * Kept but never filled by this stub's loader; the MAX SDK fills the icon and media views.
     */
    final int iconImageViewId;
    final int mediaContentViewGroupId;
    final int callToActionButtonId;

    private MaxNativeAdViewBinder(Builder b) {
        mainView = b.mainView;
        titleTextViewId = b.titleTextViewId;
        bodyTextViewId = b.bodyTextViewId;
        iconImageViewId = b.iconImageViewId;
        mediaContentViewGroupId = b.mediaContentViewGroupId;
        callToActionButtonId = b.callToActionButtonId;
    }

    public static class Builder {
        private final View mainView;
        private int titleTextViewId;
        private int bodyTextViewId;
        private int iconImageViewId;
        private int mediaContentViewGroupId;
        private int callToActionButtonId;

        public Builder(View mainView) {
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleTextViewId = id;
            return this;
        }

        public Builder setBodyTextViewId(int id) {
            bodyTextViewId = id;
            return this;
        }

        public Builder setIconImageViewId(int id) {
            iconImageViewId = id;
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            mediaContentViewGroupId = id;
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            callToActionButtonId = id;
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
