package com.dalleria.omnione.core.zkp.util;

public class DateUtil {
    /**
     * @return the current Unix time in seconds
     */
    public static long getTimestamp() {
        // Integer division truncates, so 1999 ms gives 1 s.
        return System.currentTimeMillis() / 1000L;
    }
}
