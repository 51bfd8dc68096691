package com.ey.sdk.base.model;

/**
 * Ad unit kinds that a plugin serves. getAdInstType() is the name matched against VIDEO_TURN_TYPE.
 */
public enum AdInstType
{
    Splash("splash"),
    Banner("banner"),
    NativeBanner("native_banner"),
    IntersVideo("inters_video"),
    /**
     * Served by the same unit as Native in MaxAdPlugin.
     */
    NativeInters("native_inters"),
    TemplateInters("template_inters"),
    Video("video"),
    Native("native"),
    Template("template");

    /**
     * Lower snake case, for example NativeBanner is native_banner.
     */
    private final String adInstType;

    AdInstType(String adInstType)
    {
        this.adInstType = adInstType;
    }

    public String getAdInstType()
    {
        return adInstType;
    }
}
