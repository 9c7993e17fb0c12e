/*
 * Both methods return their argument unchanged; no transformation happens.
 */
package com.dalleria.omnione.core.zkp.util.helper;

public class CredentialHelper {
    public static String decrypt(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }
}
