package com.dalleria.omnione.core.eoscommander.util;

/**
 * Text helpers; not instantiable.
 */
public final class StringUtils {

    private StringUtils() {
    }

    /** @return true for null or a zero-length text */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
