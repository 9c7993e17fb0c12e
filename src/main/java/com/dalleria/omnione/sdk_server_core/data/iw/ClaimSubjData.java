/*
 * Pairs a Claim, stored under "claimSubject", with a DIDDefaultAssertion stored under "didAuth".
 * fromJson parses the nested Claim through Gson directly, not through Claim.fromJson.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class ClaimSubjData extends IWObject {

    @SerializedName("claimSubject")
    @Expose
    private Claim claimSubject;
    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;

    public ClaimSubjData() {}

    public Claim getClaimSubject() {
        return claimSubject;
    }

    public void setClaimSubject(Claim claimSubject) {
        this.claimSubject = claimSubject;
    }

    public DIDDefaultAssertion getDidAuth() {
        return didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    /**
     * Both fields are replaced by the parsed ones. A key missing from the JSON leaves that field
     * null afterwards.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        ClaimSubjData jsonObject = gsonWrapper.fromJson(jsonString, ClaimSubjData.class);
        this.claimSubject = jsonObject.claimSubject;
        this.didAuth = jsonObject.didAuth;

    }
}
