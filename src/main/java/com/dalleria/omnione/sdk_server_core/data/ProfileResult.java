package com.dalleria.omnione.sdk_server_core.data;

import com.google.gson.Gson;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.iw.profile.EncryptTypeEnum;

/**
 * A client's reply to a DID-auth profile: the encryption type (an {@link EncryptTypeEnum} value) and the
 * data, which is the DID-auth assertion JSON when the type is NONE, else its encrypted form.
 */
public class ProfileResult extends IWObject {
    /**
     * Defaults to NONE, so a reply JSON without encryptType is read as plain data. An explicit
     * null still sets null.
     */
    private Integer encryptType = EncryptTypeEnum.NONE.getVal();
    private String data;

    public Integer getEncryptType() {
        return encryptType;
    }

    public void setEncryptType(Integer encryptType) {
        this.encryptType = encryptType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    @Override
    public void fromJson(String json) {
        // Gson always builds a new object, so both fields are copied over. Other IWObject state is
        // left as it was.
        ProfileResult obj = new Gson().fromJson(json, ProfileResult.class);
        this.encryptType = obj.getEncryptType();
        this.data = obj.getData();
    }
}
