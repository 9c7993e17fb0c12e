package com.dalleria.omnione.sdk_server_core.codec;

/**
 * Decoder of the chain back end's hidden strings; the hidden texts stay hidden, so it returns its argument.
 */
public class StringCodec {

    /**
     * Identity: decodeString("abc") returns "abc", and null returns null.
     */
    public static String decodeString(String s) {
        return s;
    }
}
