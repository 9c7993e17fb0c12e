package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * A JSON object whose members the SDK does not define (the vault or payload of an assertion).
 * It keeps the JSON it was read from and writes it back unchanged, also inside the assertion's JSON,
 * so a verifier re-serialising the assertion gets the text the signer signed.
 */
abstract class JsonDocument extends IWObject {
    /**
     * Null until fromJson or the adapter sets it; toJson then gives the text "null".
     */
    private JsonElement json;

    @Override
    public void fromJson(String jsonString) {
        // Member order survives writing back, but whitespace does not: the output is compact JSON.
        this.json = JsonParser.parseString(jsonString);
    }

    @Override
    public String toJson() {
        return String.valueOf(json);
    }

    /** Gson adapter of the subclasses (named in their {@code @JsonAdapter}). */
    static class Adapter implements TypeAdapterFactory {
        @Override
        @SuppressWarnings("unchecked")
        public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
            // Looked up once per type and used for every read and write of it.
            TypeAdapter<JsonElement> elementAdapter = gson.getAdapter(JsonElement.class);
            return new TypeAdapter<T>() {
                @Override
                public void write(JsonWriter out, T value) throws IOException {
                    // The held element is written as it is, so no field of the subclass itself is
                    // ever written.
                    elementAdapter.write(out, ((JsonDocument) value).json);
                }

                @Override
                public T read(JsonReader in) throws IOException {
                    try {
                        // Needs a no-argument constructor on the subclass; Payload and Vault each
                        // have a public one.
                        JsonDocument document = (JsonDocument) type.getRawType().getDeclaredConstructor().newInstance();
                        document.json = elementAdapter.read(in);
                        return (T) document;
                    } catch (ReflectiveOperationException e) {
                        // A reflection failure surfaces as an IOException, so Gson reports it as a
                        // read failure.
                        throw new IOException(e);
                    }
                }
            };
        }
    }
}
