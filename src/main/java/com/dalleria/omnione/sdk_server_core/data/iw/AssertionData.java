/*
 * Pairs a VcType assertion with a DIDDefaultAssertion under the JSON keys "assertion" and
 * "didAuth". fromJson replaces both fields of this object with the values parsed from the given
 * string.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class AssertionData extends IWObject {

    @SerializedName("assertion")
    @Expose
    private VcType assertion;
    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;

    /**
     * No args constructor for use in serialization
     *
     */
    public AssertionData() {
    }

    public VcType getAssertion() {
        return assertion;
    }

    public void setAssertion(VcType assertion) {
        this.assertion = assertion;
    }

    public DIDDefaultAssertion getDidAuth() {
        return didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    /**
     * Parses into a new instance and copies both references across. A key missing from the JSON
     * leaves that parsed field null, so the matching field here is overwritten with null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        AssertionData jsonObject = gsonWrapper.fromJson(jsonString, AssertionData.class);
        this.assertion = jsonObject.assertion;
        this.didAuth = jsonObject.didAuth;
    }

}
