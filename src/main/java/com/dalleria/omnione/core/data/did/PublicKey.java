/*
 * Holds one key entry shared by the v1 and v2 DID documents: id, type, controller, the key in one
 * of several text encodings, expiry and status. fromJson copies all nine fields from a freshly
 * parsed instance. The getters and setters give plain access, and no field is checked or decoded
 * here.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * One key of a DID document (v1 public key, v2 authentication / verification method / key agreement).
 */
public class PublicKey extends IWObject {
    private String id;
    private String type;
    /**
     * controller is used by v2 documents; a v1 entry may leave it null.
     */
    private String controller;
    /**
     * Four encodings of the key are possible: publicKey, publicKeyBase58, publicKeyHex and
     * publicKeyPem. None is required, and each is kept exactly as given.
     */
    private String publicKey;
    private String publicKeyBase58;
    private String publicKeyHex;
    private String publicKeyPem;
    /**
     * Kept as text; nothing in this class compares it with the current time.
     */
    private String expirationDate;
    /**
     * In v2 documents this holds a KeyStatus text such as valid or revoked. Any other string is
     * stored unchanged.
     */
    private String status;

    public PublicKey() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Every field is replaced from the parsed copy, so absent members reset to null.
        PublicKey jsonObject = gsonWrapper.fromJson(jsonString, PublicKey.class);
        this.id = jsonObject.id;
        this.type = jsonObject.type;
        this.controller = jsonObject.controller;
        this.publicKey = jsonObject.publicKey;
        this.publicKeyBase58 = jsonObject.publicKeyBase58;
        this.publicKeyHex = jsonObject.publicKeyHex;
        this.publicKeyPem = jsonObject.publicKeyPem;
        this.expirationDate = jsonObject.expirationDate;
        this.status = jsonObject.status;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getController() {
        return controller;
    }

    public void setController(String controller) {
        this.controller = controller;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKeyBase58() {
        return publicKeyBase58;
    }

    public void setPublicKeyBase58(String publicKeyBase58) {
        this.publicKeyBase58 = publicKeyBase58;
    }

    public String getPublicKeyHex() {
        return publicKeyHex;
    }

    public void setPublicKeyHex(String publicKeyHex) {
        this.publicKeyHex = publicKeyHex;
    }

    public String getPublicKeyPem() {
        return publicKeyPem;
    }

    public void setPublicKeyPem(String publicKeyPem) {
        this.publicKeyPem = publicKeyPem;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
