package com.dalleria.omnione.core.data.iw.profile;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A profile a server presents: its type, how the answer is encrypted ({@link EncryptTypeEnum}) and the
 * server's public key for it.
 */
public class Profile extends IWObject {
    private String type;
    /**
     * A plain number. Map it with EncryptTypeEnum.getEnum, which returns null for a number that
     * has no constant, so check that result before use.
     */
    private int encryptType;
    private String publicKey;

    public Profile() { }

    @Override
    public void fromJson(String jsonString) {
        // Parses into a separate object and replaces all three fields.
        GsonWrapper gsonWrapper = new GsonWrapper();
        Profile jsonObject = gsonWrapper.fromJson(jsonString, Profile.class);
        this.type = jsonObject.type;
        this.encryptType = jsonObject.encryptType;
        this.publicKey = jsonObject.publicKey;
    }

    public int getEncryptType() {
        return encryptType;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public void setType(String type) {
        this.type = type;
    }
}
