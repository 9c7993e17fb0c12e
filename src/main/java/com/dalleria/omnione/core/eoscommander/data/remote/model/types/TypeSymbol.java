package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import java.nio.charset.StandardCharsets;

/**
 * An asset symbol as a u64: byte 0 the precision, bytes 1-7 the code characters, zero padded.
 */
public class TypeSymbol implements EosType.Packer {
    private final int precision;
    private final String code;

    public TypeSymbol(int precision, String code) {
        this.precision = precision;
        this.code = code;
    }

    @Override
    public void pack(EosType.Writer writer) {
        byte[] bytes = new byte[8];
        // Byte 0 of the little-endian u64, so precision is its low byte.
        bytes[0] = (byte) precision;
        byte[] chars = code.getBytes(StandardCharsets.US_ASCII);
        // Codes over 7 characters are cut; shorter ones leave zeros: 4 and "EOS" give 04 45 4f 53
        // 00 00 00 00.
        System.arraycopy(chars, 0, bytes, 1, Math.min(chars.length, 7));
        writer.putBytes(bytes);
    }
}
