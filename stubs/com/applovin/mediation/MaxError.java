// Stand-in for the AppLovin MAX SDK (the ad service, which this project does not rebuild).
// Here it carries the reason a load failed.
package com.applovin.mediation;

public class MaxError {
    private final String message;

    public MaxError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
