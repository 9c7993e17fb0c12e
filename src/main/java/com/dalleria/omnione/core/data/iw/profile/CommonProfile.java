/*
 * Bundles an issuer's DID, a Profile and its Proof into one signed-profile object. It offers
 * setters only, so it is built up field by field or read from JSON.
 */
package com.dalleria.omnione.core.data.iw.profile;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A profile signed by its issuer: the issuer's DID, the profile and the proof.
 */
public class CommonProfile extends IWObject {
    private String id;
    private Profile profile;
    private Proof proof;

    public CommonProfile() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // All three fields are overwritten from the parsed copy in one call.
        CommonProfile jsonObject = gsonWrapper.fromJson(jsonString, CommonProfile.class);
        this.id = jsonObject.id;
        this.profile = jsonObject.profile;
        this.proof = jsonObject.proof;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setProof(Proof proof) {
        this.proof = proof;
    }
}
