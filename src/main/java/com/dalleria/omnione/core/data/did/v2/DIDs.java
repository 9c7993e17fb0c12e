/*
 * Holds a v2 DID document: id, controller, three key lists, services, a single proof or a list of
 * proofs, and the update time. The String constructor parses at once through fromJson, which
 * builds a new instance with Gson and copies all nine fields. The v1 Proof and PublicKey classes
 * are reused.
 */
package com.dalleria.omnione.core.data.did.v2;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * A DID document (v2): a controller, authentication, verification-method and key-agreement keys,
 * services, one proof or several proofs, and the update time. Members left null are left out of the JSON.
 */
public class DIDs extends IWObject {
    private String id;
    private String controller;
    /**
     * All three key lists hold the same PublicKey type. KeyType's codes choose the list for a new
     * key: 1 authentication, 2 verification method, 3 both, 4 key agreement.
     */
    private List<PublicKey> authentication;
    private List<PublicKey> verificationMethod;
    private List<PublicKey> keyAgreement;
    private List<Service> service;
    private Proof proof;
    /**
     * proof and proofs are separate members; either may be null, and no rule here makes them
     * exclusive.
     */
    private List<Proof> proofs;
    /**
     * Kept as text, with no date parsing in this class.
     */
    private String updated;

    public DIDs() { }

    /**
     * Parses immediately, so a failure in fromJson surfaces from the constructor.
     */
    public DIDs(String jsonString) {
        fromJson(jsonString);
    }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Copying from the parsed object replaces every field, so members absent from the JSON
        // become null.
        DIDs jsonObject = gsonWrapper.fromJson(jsonString, DIDs.class);
        this.id = jsonObject.id;
        this.controller = jsonObject.controller;
        this.authentication = jsonObject.authentication;
        this.verificationMethod = jsonObject.verificationMethod;
        this.keyAgreement = jsonObject.keyAgreement;
        this.service = jsonObject.service;
        this.proof = jsonObject.proof;
        this.proofs = jsonObject.proofs;
        this.updated = jsonObject.updated;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public List<PublicKey> getAuthentication() {
        return authentication;
    }

    public void setAuthentication(List<PublicKey> authentication) {
        this.authentication = authentication;
    }

    public List<PublicKey> getVerificationMethod() {
        return verificationMethod;
    }

    public void setVerificationMethod(List<PublicKey> verificationMethod) {
        this.verificationMethod = verificationMethod;
    }

    public List<PublicKey> getKeyAgreement() {
        return keyAgreement;
    }

    public void setKeyAgreement(List<PublicKey> keyAgreement) {
        this.keyAgreement = keyAgreement;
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

    public List<Proof> getProofs() {
        return proofs;
    }

    public void setProofs(List<Proof> proofs) {
        this.proofs = proofs;
    }

    public String getUpdated() {
        return updated;
    }

    public void setUpdated(String updated) {
        this.updated = updated;
    }
}
