/*
 * Wraps the list of personal items a claim request discloses; fromJson parses the text into a
 * fresh Privacy and takes over its list.
 */
package com.dalleria.omnione.core.data.iw;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * The personal items a claim request discloses.
 */
public class Privacy extends IWObject {
    private List<Unprotected> unprotected;

    public Privacy() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Privacy jsonObject = gsonWrapper.fromJson(jsonString, Privacy.class);
        this.unprotected = jsonObject.unprotected;
    }

    /**
     * Returns the held list itself, not a copy, so edits made through it change this object.
     */
    public List<Unprotected> getUnprotected() {
        return unprotected;
    }

    public void setUnprotected(List<Unprotected> unprotected) {
        this.unprotected = unprotected;
    }
}
