/*
 * Pairs an Issuer1, stored under "issuer", with a DIDDefaultAssertion stored under "didAuth".
 * fromJson fills both from one JSON string.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class IssuerData extends IWObject {

    @SerializedName("issuer")
    @Expose
    private Issuer1 issuer;
    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;

    /**
     * No args constructor for use in serialization
     *
     */
    public IssuerData() {
    }

    public Issuer1 getIssuer() {
        return issuer;
    }

    public void setIssuer(Issuer1 issuer) {
        this.issuer = issuer;
    }

    public DIDDefaultAssertion getDidAuth() {
        return didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    /**
     * The nested Issuer1 is built by Gson directly from the same string. A missing key sets the
     * matching field to null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        IssuerData jsonObject = gsonWrapper.fromJson(jsonString, IssuerData.class);
        this.issuer = jsonObject.issuer;
        this.didAuth = jsonObject.didAuth;
    }
}
