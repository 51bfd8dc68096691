/*
 * Plain holder for one promoted app's details, each a public String that the promote code fills in
 * and reads directly.
 */
package com.ey.sdk.ed.gh;

/**
 * One promoted app of the promote data.
 */
public class PromoteInfo
{
    public String packageName;
    public String impressionTrackingUrl;
    public String clickTrackingUrl;
    public String targetChannelUrl;
    public String iconUrl;
    public String pictureUrl;
    public String ratings;
    public String downloads;
    public String title;
    public String shortDes;
}
