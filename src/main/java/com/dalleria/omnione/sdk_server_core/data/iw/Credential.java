/*
 * Pairs a VcType assertion with an Authorization, under the JSON keys "assertion" and
 * "authorization". fromJson fills both from one JSON string.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class Credential extends IWObject {

    @SerializedName("assertion")
    @Expose
    private VcType assertion;
    @SerializedName("authorization")
    @Expose
    private Authorization authorization;

    /**
     * No args constructor for use in serialization
     */
    public Credential() {

    }

    public VcType getAssertion() {
        return assertion;
    }

    public void setAssertion(VcType assertion) {
        this.assertion = assertion;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    /**
     * The nested Authorization is parsed by Gson from the same string, not by
     * Authorization.fromJson. A missing key sets the matching field here to null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Credential jsonObject = gsonWrapper.fromJson(jsonString, Credential.class);
        this.assertion = jsonObject.assertion;
        this.authorization = jsonObject.authorization;
    }
}
