/*
 * Carries what is needed to restore a credential: a public key, a nonce, an encryption type code
 * and the credential JSON in encrypted and plain form, with fromJson refilling all five fields
 * from JSON.
 */
package com.dalleria.omnione.sdk_server_core.data;

import com.google.gson.Gson;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.iw.profile.EncryptTypeEnum;

public class VcResultRestore extends IWObject {
    private String publicKey;
    private String nonce;
    /**
     * Stored as the enum's integer value and defaults to the NONE value; the enum overload of
     * setEncryptType stores the same integer form.
     */
    private Integer encryptType = EncryptTypeEnum.NONE.getVal();
    private String encVcJson;
    private String vcJson;

    public String getVcJson() {
        return vcJson;
    }

    public void setVcJson(String vcJson) {
        this.vcJson = vcJson;
    }

    public String getEncVcJson() {
        return encVcJson;
    }

    public void setEncVcJson(String encVcJson) {
        this.encVcJson = encVcJson;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getNonce() {
        return this.nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public Integer getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(Integer encryptType) {
        this.encryptType = encryptType;
    }

    public void setEncryptType(EncryptTypeEnum encryptTypeEnum) {
        // A null enum throws when getVal is called on it.
        this.encryptType = encryptTypeEnum.getVal();
    }

    @Override
    public void fromJson(String json) {
        // Parses into a separate instance and copies all five fields, so an encryptType absent
        // from the JSON stays at the NONE default because Gson runs the no-argument constructor,
        // while an explicit null overwrites it.
        Gson gson = new Gson();
        VcResultRestore vcResultRestore = gson.fromJson(json, VcResultRestore.class);
        this.publicKey = vcResultRestore.publicKey;
        this.nonce = vcResultRestore.nonce;
        this.encryptType = vcResultRestore.encryptType;
        this.encVcJson = vcResultRestore.encVcJson;
        this.vcJson = vcResultRestore.vcJson;
    }
}
