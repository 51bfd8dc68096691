package com.ey.sdk.base.ad.wrapper;

/**
 * Stands where the plugin list's decryption belongs. By this project's rule no working decoder is
 * written: decrypt hands its input back as it is, so an encrypted list fails to parse and ends as
 * an empty plugin list.
 */
public class CryptoUtils
{
    /**
     * The key is never read, and null data comes back as null.
     */
    public static String decrypt(String data, String key)
    {
        return data;
    }
}
