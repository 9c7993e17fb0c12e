/*
 * Builds one Gson instance with HTML escaping turned off, so characters such as '<', '>', '&' and
 * '=' stay literal in the JSON text. fromJson and toJson both use that instance.
 */
package com.dalleria.omnione.core.util.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/**
 * Plain Gson for the data holders (nulls left out, no HTML escaping).
 */
public class GsonWrapper {
    private Gson gson = null;

    public GsonWrapper() {
        gson = new GsonBuilder().disableHtmlEscaping().create();
    }

    public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
        return gson.fromJson(json, classOfT);
    }

    public String toJson(Object src) {
        return gson.toJson(src);
    }

    /**
     * K, decode and decodeString each return their argument as it is.
     */
    public static String K(String s) {
        return s;
    }

    public static String decode(String s) {
        return s;
    }

    public static String decodeString(String s) {
        return s;
    }
}
