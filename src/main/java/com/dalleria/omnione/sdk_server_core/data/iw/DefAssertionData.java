/*
 * Pairs a VcDef, stored under "defAssertion", with a DIDDefaultAssertion stored under "didAuth".
 * fromJson fills both from one JSON string.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class DefAssertionData extends IWObject {

    @SerializedName("defAssertion")
    @Expose
    private VcDef defAssertion;
    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;

    /**
     * No args constructor for use in serialization
     *
     */
    public DefAssertionData() {
    }

    public VcDef getDefAssertion() {
        return defAssertion;
    }

    public void setDefAssertion(VcDef defAssertion) {
        this.defAssertion = defAssertion;
    }

    public DIDDefaultAssertion getDidAuth() {
        return didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    /**
     * Both references come from a freshly parsed instance. A key missing from the JSON sets the
     * matching field here to null, replacing whatever was held before.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        DefAssertionData jsonObject = gsonWrapper.fromJson(jsonString, DefAssertionData.class);
        this.defAssertion = jsonObject.defAssertion;
        this.didAuth = jsonObject.didAuth;
    }
}
