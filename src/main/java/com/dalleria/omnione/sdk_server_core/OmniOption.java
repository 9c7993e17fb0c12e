package com.dalleria.omnione.sdk_server_core;

/**
 * SDK-wide settings, set by the caller before the first EosDataApi is made.
 */
public class OmniOption {
    /**
     * These settings are static, so they hold for every caller in the JVM.
     */
    private static boolean useCache = false;
    /**
     * The value is in milliseconds, so the default of 10000 is 10 seconds.
     */
    private static int cachePeriodInMillis = 10000;

    public static boolean isUseCache() {
        return useCache;
    }

    public static void setUseCache(boolean useCache) {
        OmniOption.useCache = useCache;
    }

    public static int getCachePeriodInMillis() {
        return cachePeriodInMillis;
    }

    public static void setCachePeriodInMillis(int cachePeriodInMillis) {
        OmniOption.cachePeriodInMillis = cachePeriodInMillis;
    }
}
