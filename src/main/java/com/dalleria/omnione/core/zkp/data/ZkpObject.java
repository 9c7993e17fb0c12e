/*
 * Gives the zkp data classes JSON conversion through the shared Gson from ZkpGsonWrapper; reading
 * fills the existing object in place.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base of the zkp data holders: they read and write themselves through {@link ZkpGsonWrapper}.
 */
public abstract class ZkpObject extends IWObject {

    @Override
    public void fromJson(String json) {
        // Gson builds a separate instance, and `this` cannot be swapped for it, so its field
        // values are copied across below.
        Object read = ZkpGsonWrapper.getGson().fromJson(json, getClass());
        // Walks from the runtime class up to ZkpObject, excluding it, so inherited subclass fields
        // are copied too; static fields, such as constant lists, are skipped.
        for (Class<?> c = getClass(); c != ZkpObject.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) continue;
                try {
                    field.setAccessible(true);
                    // Copies references, and overwrites every field even where the JSON omitted
                    // it. fromJson declares no checked exceptions, so an IllegalAccessException is
                    // rethrown unchecked.
                    field.set(this, field.get(read));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    @Override
    public String toJson() {
        return ZkpGsonWrapper.getGson().toJson(this);
    }
}
