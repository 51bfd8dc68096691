package com.ey.sdk.base.model;

/**
 * The signed-in account; userId is empty when nobody is signed in.
 */
public class UserInfo
{
    /**
     * Starts empty, so a new instance reads as nobody signed in.
     */
    public String userId = "";

    @Override
    public String toString()
    {
        return "UserInfo{userId=" + userId + "}";
    }
}
