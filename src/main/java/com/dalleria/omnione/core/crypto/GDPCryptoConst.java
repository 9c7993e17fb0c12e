/*
 * Both static methods hand back their argument unchanged, null included, and the private
 * constructor prevents instances.
 */
package com.dalleria.omnione.core.crypto;

public final class GDPCryptoConst {

    private GDPCryptoConst() {
    }

    public static String decrypt(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
