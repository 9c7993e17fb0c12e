package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend;

import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Writes EOS types found in request objects in their JSON text form (a name as its text);
 * leaves every other type to Gson.
 */
public class GsonEosTypeAdapterFactory implements TypeAdapterFactory {

  @Override
  @SuppressWarnings("unchecked")
  public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
    // Returning null hands the type to Gson's next factory. Only TypeName and its subclasses get
    // this adapter.
    if (!TypeName.class.isAssignableFrom(type.getRawType())) {
      return null;
    }
    return (TypeAdapter<T>) new TypeAdapter<TypeName>() {
      @Override
      public void write(JsonWriter out, TypeName value) throws IOException {
        if (value == null) {
          out.nullValue();
        } else {
          // toString gives the name text, so a name is written as a JSON string rather than as its
          // fields.
          out.value(value.toString());
        }
      }

      @Override
      public TypeName read(JsonReader in) throws IOException {
        // Reads a JSON string back into a name. A JSON null token makes nextString throw
        // IllegalStateException.
        return new TypeName(in.nextString());
      }
    };
  }
}
