package com.dalleria.omnione.core.zkp.revoc.sdk;

import com.dalleria.omnione.core.util.GDPLogger;

/**
 * Log of the ZKP classes, written through {@link GDPLogger} under the ZKP tag.
 */
public class ZkpLogger {
    private static final String TAG = "ZKP";

    /**
     * Passes msg as the only format argument, never as the pattern itself.
     */
    public static void debug(String msg) {
        GDPLogger.debug(TAG, "{}", msg);
    }

    public static void info(String msg) {
        GDPLogger.info(TAG, "{}", msg);
    }
}
