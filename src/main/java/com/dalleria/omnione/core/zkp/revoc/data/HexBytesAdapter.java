/*
 * Gives Gson one hex-string encoding for the pairing types. Subclasses supply only the two byte
 * conversions, and write and read wrap them with HexUtils, so each value appears in JSON as a
 * single string.
 */
package com.dalleria.omnione.core.zkp.revoc.data;

import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * JSON form of the pairing values: the hex of their byte form.
 */
abstract class HexBytesAdapter<T> extends TypeAdapter<T> {

    protected abstract byte[] toBytes(T value);

    protected abstract T fromBytes(byte[] bytes);

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        out.value(HexUtils.toHex(toBytes(value)));
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return fromBytes(HexUtils.toBytes(in.nextString()));
    }
}
