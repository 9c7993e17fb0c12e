package com.dalleria.omnione.sdk_server_core.cache;

/**
 * Decoder of the data API's hidden strings; the hidden texts stay hidden, so it returns its argument.
 */
public class StringCodec {

    /**
     * Identity: decode("abc") returns "abc", and null returns null.
     */
    public static String decode(String s) {
        return s;
    }
}
