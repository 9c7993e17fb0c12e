/*
 * Serializes a DID token transfer, pack only, as four strings in the order target DID, quantity,
 * transaction id, memo; TypeEosDidTokenAssertion writes it as its final part.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.DIDToken;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidTokenTrans implements EosType.Packer {
    private DIDToken didToken;

    public TypeEosDidTokenTrans(DIDToken didToken){
        this.didToken = didToken;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString( didToken.getToDid() );
        writer.putString( didToken.getQuantity() );
        writer.putString( didToken.getTxId() );
        writer.putString( didToken.getMemo() );
    }
}
