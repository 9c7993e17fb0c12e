package com.dalleria.omnione.core.data.iw;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * The VC type a claim or credential asserts: its id, name, type and version. The id is the VC type code.
 */
public class Assertion extends IWObject {
    private String id;
    private String name;
    private String type;
    private int version;

    public Assertion() { }

    @Override
    public void fromJson(String jsonString) {
        // Parses into a separate Assertion and copies all four fields, so every value here is
        // replaced, the version included.
        GsonWrapper gsonWrapper = new GsonWrapper();
        Assertion jsonObject = gsonWrapper.fromJson(jsonString, Assertion.class);
        this.id = jsonObject.id;
        this.name = jsonObject.name;
        this.type = jsonObject.type;
        this.version = jsonObject.version;
    }

    /** @return the VC type code (the id) */
    public String getCode() {
        // There is no getId, so the id written by setId is read back here as the VC type code.
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
