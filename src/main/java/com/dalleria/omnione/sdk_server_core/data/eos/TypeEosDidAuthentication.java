/*
 * Converts a DID authentication entry to and from EOS binary form as two strings, id then public
 * key. unpack discards any held value and builds a fresh Authentication. TypeEosDidDocument reads
 * each list entry by calling the no-argument constructor, then unpack, then getAuthentication.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.Authentication;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidAuthentication implements EosType.Packer, EosType.Unpacker {
    private Authentication authentication;

    public TypeEosDidAuthentication() {
    }

    public TypeEosDidAuthentication(Authentication authentication) {
        this.authentication = authentication;
    }

    public Authentication getAuthentication() {
        return authentication;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(authentication.getId());
        writer.putString(authentication.getPublicKey());
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        authentication = new Authentication();
        authentication.setId(reader.getString());
        authentication.setPublicKey(reader.getString());
    }

}
