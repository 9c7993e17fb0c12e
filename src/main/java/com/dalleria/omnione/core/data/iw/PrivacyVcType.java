/*
 * Pairs a VC type code with the personal items disclosed for it, both set either through setters
 * or from JSON.
 */
package com.dalleria.omnione.core.data.iw;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

/**
 * The disclosed personal items of one VC type.
 */
public class PrivacyVcType extends IWObject {
    private String vcType;
    private List<Unprotected> unprotected;

    public PrivacyVcType() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // The parsed copy is dropped once its VC type and list are taken over; the list is kept by
        // reference, and getUnprotected returns that same list.
        PrivacyVcType jsonObject = gsonWrapper.fromJson(jsonString, PrivacyVcType.class);
        this.vcType = jsonObject.vcType;
        this.unprotected = jsonObject.unprotected;
    }

    public String getVcType() {
        return vcType;
    }

    public void setVcType(String vcType) {
        this.vcType = vcType;
    }

    public List<Unprotected> getUnprotected() {
        return unprotected;
    }

    public void setUnprotected(List<Unprotected> unprotected) {
        this.unprotected = unprotected;
    }
}
