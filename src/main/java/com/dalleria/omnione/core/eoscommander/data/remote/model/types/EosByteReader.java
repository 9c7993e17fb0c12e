/*
 * Reads EOSIO binary values front to back from a fixed byte array, moving the cursor pos past each
 * value it returns. Each read checks with need first, so reading past the end throws
 * InsufficientBytesException instead of an index error. remaining reports how many bytes are left.
 * getString builds on getVariableUint and getBytes, and the fixed-width integers share getLE.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Reads EOSIO binary data from a byte array.
 */
public class EosByteReader implements EosType.Reader {
    private final byte[] data;
    private int pos;

    public EosByteReader(byte[] data) {
        this.data = data;
    }

    private void need(int size) throws EosType.InsufficientBytesException {
        // Rejects a negative size as well as a size that runs past the end of the array.
        if (size < 0 || data.length - pos < size) {
            throw new EosType.InsufficientBytesException("need " + size + " bytes, " + remaining() + " left");
        }
    }

    @Override
    public byte getByte() throws EosType.InsufficientBytesException {
        need(1);
        return data[pos++];
    }

    @Override
    public byte[] getBytes(int size) throws EosType.InsufficientBytesException {
        need(size);
        byte[] out = Arrays.copyOfRange(data, pos, pos + size);
        pos += size;
        return out;
    }

    @Override
    public short getShortLE() throws EosType.InsufficientBytesException {
        return (short) getLE(2);
    }

    @Override
    public int getIntLE() throws EosType.InsufficientBytesException {
        return (int) getLE(4);
    }

    @Override
    public long getLongLE() throws EosType.InsufficientBytesException {
        return getLE(8);
    }

    private long getLE(int size) throws EosType.InsufficientBytesException {
        need(size);
        long v = 0;
        for (int i = 0; i < size; i++) {
            // Byte i fills bits 8i to 8i+7, so {0x01, 0x02} reads as 0x0201 = 513. The & 0xff
            // stops bytes above 0x7f from sign-extending.
            v |= (long) (data[pos++] & 0xff) << (8 * i);
        }
        return v;
    }

    @Override
    public long getVariableUint() throws EosType.InsufficientBytesException {
        long v = 0;
        int shift = 0;
        byte b;
        do {
            b = getByte();
            v |= (long) (b & 0x7f) << shift;
            shift += 7;
        } while ((b & 0x80) != 0 && shift < 35);
        return v;
    }

    @Override
    public String getString() throws EosType.InsufficientBytesException {
        long size = getVariableUint();
        return new String(getBytes((int) size), StandardCharsets.UTF_8);
    }

    @Override
    public int remaining() {
        return data.length - pos;
    }
}
