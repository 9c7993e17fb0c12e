/*
 * Packs one authority key: first the key's type and bytes through TypePublicKey, then the weight
 * as two little-endian bytes.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

/**
 * A key of an authority with its weight (u16).
 */
public class TypeKeyWeight implements EosType.Packer {
    private final TypePublicKey key;
    private final short weight;

    public TypeKeyWeight(TypePublicKey key, short weight) {
        this.key = key;
        this.weight = weight;
    }

    @Override
    public void pack(EosType.Writer writer) {
        key.pack(writer);
        writer.putShortLE(weight);
    }
}
