package com.ey.sdk.base.listener;

/**
 * Answers an ad plugin's init: true once it is set up.
 */
public interface IAdInitListener
{
    /**
     * MaxAdPlugin only ever passes true.
     */
    void onResult(boolean flag);
}
