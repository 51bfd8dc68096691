/*
 * A plain holder of eight int settings, each with its own getter and setter. Every field starts at
 * 0, and no setter checks its input, so negative or out-of-range numbers are stored as given.
 */
package com.ey.sdk.base.model;

/**
 * The native interstitial style from ad_native_inters_style: countdown, close button size and
 * side, layout (adSize) and the optional size and offset percentages.
 */
public class Nativestyle
{
    private int delayTime;
    private int size;
    private int position;
    private int adSize;
    /**
     * These four stay 0 when never set, and the class cannot tell that apart from an explicit 0.
     */
    private int nWidth;
    private int nHeight;
    private int xOffset;
    private int yOffset;

    public int getDelayTime()
    {
        return delayTime;
    }

    public void setDelayTime(int delayTime)
    {
        this.delayTime = delayTime;
    }

    public int getSize()
    {
        return size;
    }

    public void setSize(int size)
    {
        this.size = size;
    }

    public int getPosition()
    {
        return position;
    }

    public void setPosition(int position)
    {
        this.position = position;
    }

    public int getAdSize()
    {
        return adSize;
    }

    public void setAdSize(int adSize)
    {
        this.adSize = adSize;
    }

    public int getnWidth()
    {
        return nWidth;
    }

    public void setnWidth(int nWidth)
    {
        this.nWidth = nWidth;
    }

    public int getnHeight()
    {
        return nHeight;
    }

    public void setnHeight(int nHeight)
    {
        this.nHeight = nHeight;
    }

    public int getxOffset()
    {
        return xOffset;
    }

    public void setxOffset(int xOffset)
    {
        this.xOffset = xOffset;
    }

    public int getyOffset()
    {
        return yOffset;
    }

    public void setyOffset(int yOffset)
    {
        this.yOffset = yOffset;
    }
}
