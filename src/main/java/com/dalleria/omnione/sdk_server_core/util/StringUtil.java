/*
 * String helpers: camel-casing by splitting on a separator and re-casing each part, and a
 * character-wise XOR decoder with a shorter alias.
 */
package com.dalleria.omnione.sdk_server_core.util;

import com.dalleria.omnione.sdk_server_core.OmniVersion;

public class StringUtil {

    public static String toCamelCase(String inputString){
        // String.split treats the separator from OmniVersion.decodeString as a regular expression.
        String[] parts = inputString.split(OmniVersion.decodeString(""));
        StringBuilder builder = new StringBuilder();

        for (int i = 0; i < parts.length; i++) {
            // The first part gets isFirst false and is lower-cased whole; every later part gets an
            // upper-case first letter, so parts "user" and "NAME" give "userName".
            builder.append(toProperCase(parts[i], i != 0));
        }

        return builder.toString();
    }

    public static String toProperCase(String str, boolean isFirst) {
        String result = "";
        if(isFirst) {
            // Requires a non-empty str, since substring(0, 1) throws on an empty one.
            result = str.substring(0, 1).toUpperCase()+str.substring(1).toLowerCase();
        } else {
            result = str.toLowerCase();
        }
        return result;
    }

    // XOR-decodes from the end, alternating two keys per character
    public static String decodeString(String str){
        final int key = 0x1C;
        final int key2 = 0x57;
        final int len = str.length();
        final char[] charArr = new char[len];
        // The key depends on distance from the end, not on index: in a three-character string
        // index 2 uses 0x1C, index 1 uses 0x57 and index 0 uses 0x1C again; output length equals
        // input length.
        for(int i = len - 1; i >= 0; ){
            char ch1 = str.charAt(i);
            charArr[i--] = (char) (ch1 ^ key);
            if(i < 0) break;
            char ch2 = str.charAt(i);
            charArr[i--] = (char) (ch2 ^ key2);
        }
        return new String(charArr);
    }

    // Alias of decodeString, the name some callers use
    public static String decode(String str){
        return decodeString(str);
    }
}
