/*
 * Holds a DID assertion: its type text, the DID, either a single proof or a list of proofs, and
 * one or more extra signed data items. fromJson parses a new instance and copies all six fields.
 * The vault and payload subclasses call it first and then read their own member from the same
 * text. DIDAssertion.parsingDidAuth reads this class once only to get the type, then parses the
 * whole text again as the class that type selects.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * A DID assertion (DID auth): the type ({@link DIDAssertionType#getType()}), the DID and the proof
 * (or proofs) of its key. The signature covers the JSON with a proof holding only created, creator and nonce.
 */
public class DIDDefaultAssertion extends IWObject {
    /**
     * DIDAssertion.parsingDidAuth compares this with the DIDAssertionType texts. Any value other
     * than vault or payload, null included, falls back to this default class.
     */
    private String type;
    private String id;
    private Proof proof;
    /**
     * proof and proofs are independent members. Depending on the JSON, either one, both or neither
     * may be null.
     */
    private List<Proof> proofs;
    private AddSignData addSignData;
    /**
     * The single item and the list can both be present. No rule here links the two.
     */
    private List<AddSignData> addSignDataList;

    public DIDDefaultAssertion() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Every field is overwritten, so calling fromJson on a filled object does not merge;
        // members absent from the new JSON become null.
        DIDDefaultAssertion jsonObject = gsonWrapper.fromJson(jsonString, DIDDefaultAssertion.class);
        this.type = jsonObject.type;
        this.id = jsonObject.id;
        this.proof = jsonObject.proof;
        this.proofs = jsonObject.proofs;
        this.addSignData = jsonObject.addSignData;
        this.addSignDataList = jsonObject.addSignDataList;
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

    public List<Proof> getProofs() {
        return proofs;
    }

    public void setProofs(List<Proof> proofs) {
        this.proofs = proofs;
    }

    public AddSignData getAddSignData() {
        return addSignData;
    }

    public void setAddSignData(AddSignData addSignData) {
        this.addSignData = addSignData;
    }

    public List<AddSignData> getAddSignDataList() {
        return addSignDataList;
    }

    public void setAddSignDataList(List<AddSignData> addSignDataList) {
        this.addSignDataList = addSignDataList;
    }
}
