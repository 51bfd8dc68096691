// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it is told once per ad, when the ad's view is first attached to a window.
package com.applovin.mediation;

public interface MaxAdRevenueListener {
    void onAdRevenuePaid(MaxAd ad);
}
