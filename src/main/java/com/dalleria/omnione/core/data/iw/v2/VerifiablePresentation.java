/*
 * Models a version-2 verifiable presentation: the list of VerifiableCredential objects it carries,
 * plus a single proof and a list of proofs. All of these are filled only from JSON by fromJson and
 * read through getters.
 */
package com.dalleria.omnione.core.data.iw.v2;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * A verifiable presentation (v2): the credentials it presents and the proof (or proofs) of the holder's keys.
 */
public class VerifiablePresentation extends IWObject {
    private List<VerifiableCredential> verifiableCredential;
    private Proof proof;
    /**
     * Held beside the single proof; fromJson copies each as parsed, and nothing here ties one to
     * the other.
     */
    private List<Proof> proofs;

    public VerifiablePresentation() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        VerifiablePresentation jsonObject = gsonWrapper.fromJson(jsonString, VerifiablePresentation.class);
        this.verifiableCredential = jsonObject.verifiableCredential;
        this.proof = jsonObject.proof;
        this.proofs = jsonObject.proofs;
    }

    public List<VerifiableCredential> getVerifiableCredential() {
        return verifiableCredential;
    }

    public Proof getProof() {
        return proof;
    }

    public List<Proof> getProofs() {
        return proofs;
    }
}
