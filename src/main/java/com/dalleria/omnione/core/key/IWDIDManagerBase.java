package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.iw.VerifiableClaim;
import com.dalleria.omnione.core.util.GDPBase58;

import java.util.Date;

/**
 * Key ids and unsigned proofs shared by the DID managers.
 */
public abstract class IWDIDManagerBase {

    /** @return the key id of a key of the DID: {@code did#keyTag} */
    protected String buildKeyId(String did, String keyTag) {
        // "did:example:123" with tag "key1" gives "did:example:123#key1".
        return did + "#" + keyTag;
    }

    /**
     * @return a proof holding only its creation time, its creator (the key id) and the Base58 nonce:
     * the members the signature covers
     */
    protected Proof createProof(String keyId, byte[] nonce) {
        Proof proof = new Proof();
        // Set to the current time, so two proofs with the same key and nonce still differ.
        proof.setCreated(VerifiableClaim.dateToString(new Date()));
        proof.setCreator(keyId);
        // Stored as Base58 text, not as raw bytes.
        proof.setNonce(GDPBase58.encode(nonce));
        return proof;
    }
}
