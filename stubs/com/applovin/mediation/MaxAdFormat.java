// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it names the kind of ad served; the stand-in serves only native ads.
package com.applovin.mediation;

public enum MaxAdFormat {
    /**
     * Only NATIVE here, unlike the MAX SDK, which has many formats.
     */
    NATIVE("NATIVE");

    private final String label;

    MaxAdFormat(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
