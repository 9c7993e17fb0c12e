package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;

/**
 * A signature: varuint32 key type (0 = K1, 1 = R1), then the 65 bytes (header, r, s).
 */
public class TypeSignature implements EosType.Packer {
    private final EcSignature signature;

    public TypeSignature(EcSignature signature) {
        this.signature = signature;
    }

    @Override
    public void pack(EosType.Writer writer) {
        // The key type comes before the signature bytes; the reader relies on that order.
        writer.putVariableUInt(signature.curveParam.getCurveParamType());
        writer.putBytes(signature.getBytes());
    }
}
