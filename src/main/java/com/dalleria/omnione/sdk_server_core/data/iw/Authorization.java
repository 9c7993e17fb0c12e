/*
 * Carries a creator, a nonce, a signature value and a signature hash as a JSON object whose keys
 * match the field names. The setters store values as given, without null or format checks.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class Authorization extends IWObject {

    @SerializedName("creator")
    @Expose
    private String creator;
    @SerializedName("nonce")
    @Expose
    private String nonce;
    @SerializedName("signatureValue")
    @Expose
    private String signatureValue;
    @SerializedName("signatureHash")
    @Expose
    private String signatureHash;


    public String getCreator() {
        return creator;
    }

    public void setCreator(String creator) {
        this.creator = creator;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getSignatureValue() {
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue) {
        this.signatureValue = signatureValue;
    }

    public String getSignatureHash() {
        return signatureHash;
    }

    public void setSignatureHash(String signatureHash) {
        this.signatureHash = signatureHash;
    }


    /**
     * Parses the string into a separate Authorization and copies all four fields onto this object.
     * Any key absent from the JSON ends up null here, even if the field held a value before the
     * call.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Authorization jsonObject = gsonWrapper.fromJson(jsonString, Authorization.class);
        this.creator = jsonObject.creator;
        this.nonce =jsonObject.nonce;
        this.signatureValue = jsonObject.signatureValue;
        this.signatureHash = jsonObject.signatureHash;
    }
}
