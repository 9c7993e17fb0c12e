/*
 * Holds the id and optional key text of a DID document entry that may authenticate. fromJson
 * parses into a fresh instance and copies both fields. The setters let a caller build an entry
 * without going through JSON.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A key of a v1 DID document that may authenticate: the key id (and optionally the key).
 */
public class Authentication extends IWObject {
    private String id;
    private String publicKey;

    public Authentication() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Authentication jsonObject = gsonWrapper.fromJson(jsonString, Authentication.class);
        // Both fields are replaced, so a member absent from the JSON clears a value that was set
        // earlier through a setter.
        this.id = jsonObject.id;
        this.publicKey = jsonObject.publicKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }
}
