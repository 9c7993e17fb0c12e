/*
 * Converts a DID public key entry to and from EOS binary form as three strings: id, Base58 key
 * text, type. pack requires a wrapped key, while unpack replaces any held value.
 * TypeEosDidDocument reads each list entry through the empty constructor, then unpack, then
 * getPublicKey.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidPublicKey implements EosType.Packer, EosType.Unpacker {
    private PublicKey publicKey;

    public TypeEosDidPublicKey() {
    }

    public TypeEosDidPublicKey(PublicKey publicKey) {
        this.publicKey = publicKey;
    }

    public PublicKey getPublicKey() {
        return publicKey;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(publicKey.getId());
        writer.putString(publicKey.getPublicKeyBase58());
        writer.putString(publicKey.getType());
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        publicKey = new PublicKey();
        publicKey.setId(reader.getString());
        publicKey.setPublicKeyBase58(reader.getString());
        publicKey.setType(reader.getString());
    }
}
