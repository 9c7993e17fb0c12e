/*
 * Converts a DID proof to and from EOS binary form as five strings in a fixed order: created,
 * creator, nonce, signature value, type. The proof is nested inside the DID document, default
 * assertion and token assertion encodings, so changing the order here changes all of them at once.
 * unpack always builds a fresh Proof.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidProof implements EosType.Packer, EosType.Unpacker {
    private Proof proof;

    public TypeEosDidProof() {
    }

    public TypeEosDidProof(Proof proof) {
        this.proof = proof;
    }

    public Proof getProof() {
        return proof;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(proof.getCreated());
        writer.putString(proof.getCreator());
        writer.putString(proof.getNonce());
        writer.putString(proof.getSignatureValue());
        writer.putString(proof.getType());
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        proof = new Proof();
        proof.setCreated(reader.getString());
        proof.setCreator(reader.getString());
        proof.setNonce(reader.getString());
        proof.setSignatureValue(reader.getString());
        proof.setType(reader.getString());
    }
}
