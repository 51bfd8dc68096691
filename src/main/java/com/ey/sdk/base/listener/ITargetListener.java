package com.ey.sdk.base.listener;

/**
 * What one ad unit tells its wrapper.
 */
public interface ITargetListener
{
    void onAdShow();

    void onAdClick();

    void onAdClose();

    void onAdFailed(String error);

    void onAdReady();

    /**
     * The network's revenue data for attribution.
     */
    void onAdRevenue(Object info);

    /**
     * The overload without data; implementers must supply both.
     */
    void onAdRevenue();

    void onAdReward();
}
