/*
 * Serializes a DID token assertion for an EOS action. It writes the id and type strings, then the
 * proof's five strings via TypeEosDidProof, then the transfer token's four strings via
 * TypeEosDidTokenTrans, all to the same writer in that order.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.DIDTokenAssertion;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidTokenAssertion implements EosType.Packer {
    private DIDTokenAssertion didTokenAssertion;

    public TypeEosDidTokenAssertion(DIDTokenAssertion didTokenAssertion){
        this.didTokenAssertion = didTokenAssertion;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(didTokenAssertion.getId());
        writer.putString(didTokenAssertion.getType());

        TypeEosDidProof typeEosDidProof = new TypeEosDidProof(didTokenAssertion.getProof());
        typeEosDidProof.pack(writer);

        TypeEosDidTokenTrans typeEosDidTokenTrans = new TypeEosDidTokenTrans(didTokenAssertion.getTransToken());
        typeEosDidTokenTrans.pack(writer);
    }
}
