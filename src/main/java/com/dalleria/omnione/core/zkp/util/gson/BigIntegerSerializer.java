/*
 * A Gson factory that writes a BigInteger as its decimal string, for example 42 becomes "42", and
 * reads through Gson's own adapter for the requested type.
 */
package com.dalleria.omnione.core.zkp.util.gson;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.math.BigInteger;

public class BigIntegerSerializer implements TypeAdapterFactory {


	@SuppressWarnings({"unchecked", "rawtypes"})
	@Override
	public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type){

		TypeAdapter delegate = gson.getAdapter(type);

		return new Adapter(delegate);
	}

	private static class Adapter<T extends BigInteger> extends TypeAdapter<T> {
		private final TypeAdapter<T> delegate;

		Adapter(TypeAdapter<T> delegate) {
			this.delegate = delegate;
		}

		@Override
		public void write(JsonWriter out, T value) throws IOException {
			// toString is decimal, so the value is written as a quoted string rather than a JSON
			// number; a null value throws here.
			out.value(value.toString());
		}

		@Override
		public T read(JsonReader in) throws IOException {
			return delegate.read(in);
		}
	}
}
