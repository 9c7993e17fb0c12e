/*
 * Serializes a DID default assertion for an EOS action. It writes the type and id as strings, then
 * hands the proof to TypeEosDidProof, which appends its five strings to the same writer. This
 * class only packs and has no unpack.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidAssertion implements EosType.Packer {
    private DIDDefaultAssertion defaultAssertion;

    public TypeEosDidAssertion(DIDDefaultAssertion defaultAssertion){
        this.defaultAssertion = defaultAssertion;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(defaultAssertion.getType());
        writer.putString(defaultAssertion.getId());

        TypeEosDidProof typeEosDidProof = new TypeEosDidProof(defaultAssertion.getProof());
        typeEosDidProof.pack(writer);
    }
}
