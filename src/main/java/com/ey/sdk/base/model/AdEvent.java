package com.ey.sdk.base.model;

/**
 * One ad event as reported to the report plugins.
 */
public class AdEvent
{
    /**
     * Fields that are never set stay null, 0.0 or false.
     */
    public String adType;
    public String instType;
    public String adAction;
    public String pageJson;
    public String message;
    public String plugName;
    public String adChannel;
    public String adIdea;
    public String adChannelIdeaPos;
    public String displayName;
    public double revenue;
    public boolean isReward;
    public boolean success;
}
