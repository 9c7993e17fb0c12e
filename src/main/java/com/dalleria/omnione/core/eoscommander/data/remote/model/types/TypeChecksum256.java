package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;

/**
 * A 256-bit checksum given as 64 hex digits, packed as its 32 raw bytes.
 */
public class TypeChecksum256 implements EosType.Packer {
    private final byte[] bytes;

    /** @throws IllegalArgumentException if the text is not 32 bytes of hex */
    public TypeChecksum256(String hex) {
        // toBytes first rejects odd length and non-hex text, so exactly 64 hex digits pass.
        this.bytes = HexUtils.toBytes(hex);
        if (bytes.length != 32) {
            throw new IllegalArgumentException("checksum256 must be 32 bytes");
        }
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putBytes(bytes);
    }
}
