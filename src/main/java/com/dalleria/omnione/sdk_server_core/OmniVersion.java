package com.dalleria.omnione.sdk_server_core;

/**
 * Decoder of the server SDK's hidden strings; the hidden texts stay hidden, so it returns its argument.
 */
public class OmniVersion {

    /**
     * Both methods return their argument unchanged.
     */
    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
