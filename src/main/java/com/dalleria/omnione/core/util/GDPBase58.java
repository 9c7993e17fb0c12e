/*
 * Turns bytes into Base58 text by passing them to the shared Base58 codec unchanged.
 */
package com.dalleria.omnione.core.util;

import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;

/**
 * Base58 text (Bitcoin alphabet).
 */
public final class GDPBase58 {

    private GDPBase58() {
    }

    public static String encode(byte[] data) {
        return Base58.encode(data);
    }
}
