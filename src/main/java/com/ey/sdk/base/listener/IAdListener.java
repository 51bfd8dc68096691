package com.ey.sdk.base.listener;

/**
 * The game's ad listener. Each call names the ad type ("banner", "inters", "video", ...).
 */
public interface IAdListener
{
    void onAdShow(String adType);

    void onAdClick(String adType);

    void onAdClose(String adType);

    void onAdReward(String adType);

    void onAdReady(String adType);

    /**
     * msg is the failure's reason for the given ad type.
     */
    void onAdFailed(String adType, String msg);
}
