/*
 * Holds a data string and its signature. fromJson parses the text into a new instance and copies
 * both fields over, and the getters are the only way to read them.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * Data signed in addition to a DID assertion, with its Base58 signature.
 */
public class AddSignData extends IWObject {
    private String data;
    private String signature;

    public AddSignData() { }

    @Override
    public void fromJson(String jsonString) {
        // Gson always builds a new object, so each field is copied across. A member missing from
        // the JSON overwrites the current value with null.
        GsonWrapper gsonWrapper = new GsonWrapper();
        AddSignData jsonObject = gsonWrapper.fromJson(jsonString, AddSignData.class);
        this.data = jsonObject.data;
        this.signature = jsonObject.signature;
    }

    public String getData() {
        return data;
    }

    public String getSignature() {
        return signature;
    }
}
