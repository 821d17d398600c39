package com.selroza.dns;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.selroza.dns";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0";
    // Fields from default config.
    public static final boolean ENABLE_PREFETCH = false;
    public static final boolean ENABLE_CACHE = true;
    public static final boolean ENABLE_LOG_UPLOAD = false;
    public static final boolean ENABLE_STATS = false;
    public static final boolean ENABLE_IPV6 = true;
    public static final boolean ENABLE_FALLBACK = true;
}
