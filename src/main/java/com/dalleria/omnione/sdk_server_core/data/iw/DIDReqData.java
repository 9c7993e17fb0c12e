/*
 * Carries a DID string, a memo and a DIDDefaultAssertion as a JSON object with the keys "did",
 * "memo" and "didAuth". The setters and fromJson assign values without checks.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class DIDReqData extends IWObject {

    @SerializedName("did")
    @Expose
    private String did;
    @SerializedName("memo")
    @Expose
    private String memo;
    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;

    /**
     * No args constructor for use in serialization
     *
     */
    public DIDReqData() {
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public DIDDefaultAssertion getDidAuth() {
        return didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    /**
     * Parses the string into a new DIDReqData and copies all three fields. Absent keys overwrite
     * earlier values with null, so a partial JSON cannot be used to update only one field.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        DIDReqData jsonObject = gsonWrapper.fromJson(jsonString, DIDReqData.class);
        this.did = jsonObject.did;
        this.memo = jsonObject.memo;
        this.didAuth = jsonObject.didAuth;
    }
}
