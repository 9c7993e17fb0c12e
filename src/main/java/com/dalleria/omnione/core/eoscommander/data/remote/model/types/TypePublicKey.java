package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;

/**
 * A public key: varuint32 key type (0 = K1, 1 = R1), then the 33-byte compressed point.
 */
public class TypePublicKey implements EosType.Packer {
    private final EosPublicKey publicKey;

    public TypePublicKey(EosPublicKey publicKey) {
        this.publicKey = publicKey;
    }

    @Override
    public void pack(EosType.Writer writer) {
        // The key type comes before the key bytes; the reader relies on that order.
        writer.putVariableUInt(publicKey.getCurveParam().getCurveParamType());
        writer.putBytes(publicKey.getBytes());
    }
}
