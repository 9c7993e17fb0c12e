/*
 * Returns its argument unchanged; decode does no transformation.
 */
package com.dalleria.omnione.core.zkp.util.helper;

public class StringDecoder {
    public static String decode(String s) {
        return s;
    }
}
