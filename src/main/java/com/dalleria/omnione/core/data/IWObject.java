package com.dalleria.omnione.core.data;

import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * Base of the data holders: each reads itself from JSON and writes itself as JSON.
 */
public abstract class IWObject {

    /**
     * Fills this instance from the text; the subclasses here overwrite every member and set absent
     * ones to null.
     */
    public abstract void fromJson(String json);

    public String toJson() {
        return new GsonWrapper().toJson(this);
    }
}
