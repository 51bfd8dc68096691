package com.ey.sdk.base.model;

/**
 * Ad types as the game asks for them. getAdType() is the lower-case name used as a string key.
 */
public enum AdType
{
    Splash("splash"),
    Banner("banner"),
    Inters("inters"),
    Video("video"),
    Native("native"),
    Template("template"),
    Patch("patch");

    /**
     * Lower case, for example Inters is inters.
     */
    private final String adType;

    AdType(String adType)
    {
        this.adType = adType;
    }

    public String getAdType()
    {
        return adType;
    }
}
