/*
 * Turns a map of attribute names to raw string values into a map of AttributeValue objects,
 * keeping insertion order through LinkedHashMap.
 */
package com.dalleria.omnione.sdk_server_core.util;

import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;

import java.util.LinkedHashMap;
import java.util.Map;

public class ZkpUtil {
    private static final String EMPTY = "";
    public static LinkedHashMap<String, AttributeValue> makeCredentialValue(
            LinkedHashMap<String, String> map) {
        LinkedHashMap<String, AttributeValue> values = new LinkedHashMap<>();

        try {
            // The try wraps the whole loop, so a ZkpException from setRaw part way through is
            // logged and the entries converted so far are returned, a result shorter than the
            // input with no exception reaching the caller.
            for (Map.Entry<String, String> entry : map.entrySet()) {
                AttributeValue value = new AttributeValue();
                // Only the raw form is set on each value; nothing else on AttributeValue is filled
                // in here.
                value.setRaw(entry.getValue());
                values.put(entry.getKey(), value);
            }
        } catch (ZkpException e) {
            GDPLogger.error(EMPTY, StringUtil.decodeString(""), ZkpGsonWrapper.getGson().toJson(e), e);
        }

        return values;
    }
}
