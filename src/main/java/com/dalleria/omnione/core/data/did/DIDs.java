/*
 * Holds a v1 DID document: id, key list, authentication entries, services, proof and update time.
 * The String constructor parses at once through fromJson, which builds a new instance with Gson
 * and copies all six fields across. The setters let a caller assemble a document field by field
 * before serialising it with the inherited toJson.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * A DID document (v1): its keys, the keys that may authenticate, services, the proof and the update time.
 * Members left null are left out of the JSON, which is what the proof signs.
 */
public class DIDs extends IWObject {
    private String id;
    /**
     * A list of PublicKey entries; the authentication list holds separate Authentication objects
     * that carry an id and an optional key.
     */
    private List<PublicKey> publicKey;
    private List<Authentication> authentication;
    private List<Service> service;
    private Proof proof;
    /**
     * The update time is kept as text, and no date parsing happens in this class.
     */
    private String updated;

    public DIDs() { }

    /**
     * Parses straight away, so a failure while parsing the JSON surfaces from the constructor.
     */
    public DIDs(String jsonString) {
        fromJson(jsonString);
    }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Copying from a separate parsed object replaces every field; anything the JSON leaves out
        // ends up null.
        DIDs jsonObject = gsonWrapper.fromJson(jsonString, DIDs.class);
        this.id = jsonObject.id;
        this.publicKey = jsonObject.publicKey;
        this.authentication = jsonObject.authentication;
        this.service = jsonObject.service;
        this.proof = jsonObject.proof;
        this.updated = jsonObject.updated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<PublicKey> getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(List<PublicKey> publicKey) {
        this.publicKey = publicKey;
    }

    public List<Authentication> getAuthentication() {
        return authentication;
    }

    public void setAuthentication(List<Authentication> authentication) {
        this.authentication = authentication;
    }

    public List<Service> getService() {
        return service;
    }

    public void setService(List<Service> service) {
        this.service = service;
    }

    public Proof getProof() {
        return proof;
    }

    public void setProof(Proof proof) {
        this.proof = proof;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
