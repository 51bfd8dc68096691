// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it is the plain record of one ad served by the stand-in loader.
package com.applovin.mediation;

public class MaxAd {
    private final String networkName;
    private final double revenue;
    private final String adUnitId;
    private final String networkPlacement;
    private final MaxAdFormat format;

    public MaxAd(String networkName, double revenue, String adUnitId, String networkPlacement,
            MaxAdFormat format) {
        this.networkName = networkName;
        this.revenue = revenue;
        this.adUnitId = adUnitId;
        this.networkPlacement = networkPlacement;
        this.format = format;
    }

    public String getNetworkName() {
        return networkName;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkPlacement() {
        return networkPlacement;
    }

    public MaxAdFormat getFormat() {
        return format;
    }
}
