/*
 * Returns its argument unchanged; the string is not transformed at all.
 */
package com.dalleria.omnione.core.zkp.test;

public class StringDecryptor {
    public static String decrypt(String s) {
        return s;
    }
}
