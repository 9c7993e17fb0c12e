/*
 * Holds the endpoint data of a v1 service as Base64 text, hex text and a type. fromJson copies all
 * three fields from a freshly parsed instance.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * The endpoint data of a v1 DID document service.
 */
public class ServiceEndpoint extends IWObject {
    /**
     * The data can come as Base64, as hex, or as both. Both stay text, and nothing here decodes
     * them or checks that they agree.
     */
    private String dataBase64;
    private String dataHex;
    private String type;

    public ServiceEndpoint() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // Each field is overwritten from the parsed copy, so a missing member clears it.
        ServiceEndpoint jsonObject = gsonWrapper.fromJson(jsonString, ServiceEndpoint.class);
        this.dataBase64 = jsonObject.dataBase64;
        this.dataHex = jsonObject.dataHex;
        this.type = jsonObject.type;
    }

    public String getDataBase64() {
        return dataBase64;
    }

    public void setDataBase64(String dataBase64) {
        this.dataBase64 = dataBase64;
    }

    public String getDataHex() {
        return dataHex;
    }

    public void setDataHex(String dataHex) {
        this.dataHex = dataHex;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
