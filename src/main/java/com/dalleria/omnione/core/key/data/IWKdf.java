package com.dalleria.omnione.core.key.data;

/**
 * Hidden-string decoders of the key manager.
 */
public final class IWKdf {

    /**
     * Static methods only; never instantiated.
     */
    private IWKdf() { }

    public static String decode(String s) {
        return s;
    }

    public static String K(String s) {
        return s;
    }
}
