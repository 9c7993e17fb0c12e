/*
 * A Gson exclusion strategy that leaves out every field annotated with @Expose and never leaves
 * out a whole class.
 */
package com.dalleria.omnione.core.zkp.util.gson;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.annotations.Expose;

public class ExclusionExposeAnnotation implements ExclusionStrategy{


	@Override
	public boolean shouldSkipField(FieldAttributes f) {
		// Only the annotation's presence is checked; its serialize and deserialize flags are
		// ignored.
		if( null != f.getAnnotation(Expose.class)) {
			return true;
		}
		else {
			return false;
		}
	}	
	
	@Override
	public boolean shouldSkipClass(Class<?> clazz) {
		return false;
	}

}
