/*
 * Holds a token-transfer assertion with its own type, DID, single proof and nested transfer. It
 * does not extend DIDDefaultAssertion, and DIDAssertion.parsingDidAuth never returns it, because
 * that method chooses only the vault, payload or default class. fromJson copies the four fields
 * from a freshly parsed instance.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A token-transfer DID assertion: the DID, the transfer and the proof of the signing key.
 */
public class DIDTokenAssertion extends IWObject {
    /**
     * Meant to hold the tokenTrans text of DIDAssertionType, but any string is accepted as read.
     */
    private String type;
    private String id;
    private Proof proof;
    /**
     * When the enclosing object is parsed, Gson builds this nested DIDToken directly, without
     * calling DIDToken.fromJson.
     */
    private DIDToken transToken;

    public DIDTokenAssertion() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // A fresh instance is parsed and every field is copied, so absent members reset the
        // current values to null.
        DIDTokenAssertion jsonObject = gsonWrapper.fromJson(jsonString, DIDTokenAssertion.class);
        this.type = jsonObject.type;
        this.id = jsonObject.id;
        this.proof = jsonObject.proof;
        this.transToken = jsonObject.transToken;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public Proof getProof() {
        return proof;
    }

    public void setProof(Proof proof) {
        this.proof = proof;
    }

    public DIDToken getTransToken() {
        return transToken;
    }

    public void setTransToken(DIDToken transToken) {
        this.transToken = transToken;
    }
}
