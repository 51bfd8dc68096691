package com.lanmera.beats.shooting;

/**
 * Contains information about the game's build: application id, build type and version.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String  APPLICATION_ID = "com.lanmera.beats.shooting";
    public static final String  BUILD_TYPE = "release";
    public static final int    VERSION_CODE = 130303;
    public static final String  VERSION_NAME = "1.3.03.03";
}
