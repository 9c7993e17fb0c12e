/*
 * Returns its argument unchanged; the string is not transformed at all.
 */
package com.dalleria.omnione.core.zkp.util.helper;

public class CredentialDefinitionHelper {
    public static String decode(String s) {
        return s;
    }
}
