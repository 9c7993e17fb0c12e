/*
 * Appends EOSIO binary values to an in-memory stream in call order. toBytes returns the bytes
 * written so far and length returns their count, and writing can continue after either call.
 * putString and putCollection build on putVariableUInt and putBytes. Packer elements of a
 * collection write back into this same writer.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collection;

/**
 * Writes EOSIO binary data into a growing byte array.
 */
public class EosByteWriter implements EosType.Writer {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();

    @Override
    public void putByte(byte value) {
        out.write(value);
    }

    @Override
    public void putBytes(byte[] value) {
        out.write(value, 0, value.length);
    }

    @Override
    public void putShortLE(short value) {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    @Override
    public void putIntLE(int value) {
        for (int i = 0; i < 4; i++) {
            out.write((value >> (8 * i)) & 0xff);
        }
    }

    @Override
    public void putLongLE(long value) {
        for (int i = 0; i < 8; i++) {
            out.write((int) (value >> (8 * i)) & 0xff);
        }
    }

    @Override
    public void putVariableUInt(long value) {
        // Only the low 32 bits are written, so -1 is sent as 0xffffffff in five bytes. Each byte
        // carries seven bits, low group first, with 0x80 set while more bytes follow, so 300
        // becomes 0xac 0x02.
        long v = value & 0xffffffffL;
        do {
            int b = (int) (v & 0x7f);
            v >>>= 7;
            out.write(v > 0 ? b | 0x80 : b);
        } while (v > 0);
    }

    @Override
    public void putString(String value) {
        if (value == null) {
            putVariableUInt(0);
            return;
        }
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        putVariableUInt(bytes.length);
        putBytes(bytes);
    }

    @Override
    public void putCollection(Collection<?> collection) {
        putVariableUInt(collection.size());
        for (Object item : collection) {
            if (item instanceof EosType.Packer) {
                ((EosType.Packer) item).pack(this);
            } else if (item instanceof String) {
                putString((String) item);
            } else {
                // An element that is neither a Packer nor a String throws here, after the count
                // and the earlier elements have already been written.
                throw new IllegalArgumentException("cannot pack " + item);
            }
        }
    }

    @Override
    public byte[] toBytes() {
        return out.toByteArray();
    }

    @Override
    public int length() {
        return out.size();
    }
}
