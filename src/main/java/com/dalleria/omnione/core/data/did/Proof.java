/*
 * Holds the five proof members as plain strings, filled either by copying from a freshly parsed
 * instance in fromJson or through the setters. No date, key-id or encoding check happens here. A
 * verifier has to rebuild the signed JSON from created, creator and nonce alone and compare it
 * against signatureValue.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * The proof of a DID document or assertion. The signature covers the JSON holding only created, creator and nonce.
 */
public class Proof extends IWObject {
    private String created;
    private String creator;
    /**
     * Kept as text, so a caller with raw nonce bytes must encode them before setting this field.
     */
    private String nonce;
    /**
     * Set after signing. It and type stay out of the JSON that the signature covers.
     */
    private String signatureValue;
    private String type;

    public Proof() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Every field is overwritten, so members missing from the JSON become null.
        Proof jsonObject = gsonWrapper.fromJson(jsonString, Proof.class);
        this.created = jsonObject.created;
        this.creator = jsonObject.creator;
        this.nonce = jsonObject.nonce;
        this.signatureValue = jsonObject.signatureValue;
        this.type = jsonObject.type;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
