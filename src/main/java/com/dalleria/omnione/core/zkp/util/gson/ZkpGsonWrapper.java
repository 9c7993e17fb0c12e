/*
 * Wraps a Gson instance that uses ExclusionExposeAnnotation for both reading and writing and has
 * HTML escaping turned off, so characters such as < and = stay literal. Pretty printing is
 * optional. The BigInteger factories in this package are not registered here.
 */
package com.dalleria.omnione.core.zkp.util.gson;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class ZkpGsonWrapper {
	private Gson gson = null;

	private ExclusionExposeAnnotation _strategy = new ExclusionExposeAnnotation();


	/**
	 * Each call builds a new wrapper and a new Gson instance; nothing is shared between calls.
	 */
	public static ZkpGsonWrapper getGson() {
		return new ZkpGsonWrapper();
	}

	public static ZkpGsonWrapper getGsonPrettyPrinting() {
		return new ZkpGsonWrapper(true);
	}


	/**
	 * _strategy is set by its field initializer before this body runs, so it is non-null when
	 * passed to the builder.
	 */
	public ZkpGsonWrapper() {
		gson = new GsonBuilder()
				.addSerializationExclusionStrategy(_strategy)
				.addDeserializationExclusionStrategy(_strategy)
				.disableHtmlEscaping().create();
	}

	public ZkpGsonWrapper(boolean isPretty) {
		GsonBuilder gsonBuilder = new GsonBuilder()
				.disableHtmlEscaping()
				.addSerializationExclusionStrategy(_strategy)
				.addDeserializationExclusionStrategy(_strategy);
		if(isPretty) {
			gsonBuilder.setPrettyPrinting();
		}
		gson = gsonBuilder.create();
	}

	/**
	 * Gson throws JsonSyntaxException when the text is not valid JSON for classOfT.
	 */
	public <T> T fromJson(String json, Class<T> classOfT) throws JsonSyntaxException {
		return gson.fromJson(json, classOfT);
	}

	public String toJson(Object src) {
		return gson.toJson(src);
	}

}
