package com.ey.sdk.base.listener;

/**
 * What a promote plugin tells: the ad type and the promoted package.
 */
public interface IPromoteListener
{
    /**
     * FallbackAdManager passes only adType on to the game's listener.
     */
    void onAdShow(String adType, String packageName);

    void onAdClick(String adType, String packageName);

    void onAdClose(String adType, String packageName);
}
