/*
 * Holds the claim server's answer, filled by fromJson. fromJson parses the text with GsonWrapper
 * into a separate instance and copies its result and claimBase64 into this one.
 */
package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * Answer of the claim server: whether the request succeeded, and the issued claim (base64url).
 */
public class IWAppResult extends IWObject {
    private boolean result;
    private String claimBase64;

    /**
     * Fields start as false and null until fromJson runs.
     */
    public IWAppResult() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        IWAppResult jsonObject = gsonWrapper.fromJson(jsonString, IWAppResult.class);
        this.result = jsonObject.result;
        this.claimBase64 = jsonObject.claimBase64;
    }

    public boolean isResult() {
        return result;
    }

    public String getClaimBase64() {
        return claimBase64;
    }
}
