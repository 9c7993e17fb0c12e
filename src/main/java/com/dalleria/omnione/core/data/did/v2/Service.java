/*
 * Holds one service entry of a version-2 DID document as three text fields: id, type and endpoint.
 * They are filled either through the setters or from JSON by fromJson, and the getters hand back
 * exactly what was set or parsed.
 */
package com.dalleria.omnione.core.data.did.v2;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A service of a v2 DID document.
 */
public class Service extends IWObject {
    private String id;
    private String serviceEndpoint;
    private String type;

    public Service() { }

    @Override
    public void fromJson(String jsonString) {
        // Parses into a separate instance and copies its fields over, so each call replaces all
        // three fields on this object.
        GsonWrapper gsonWrapper = new GsonWrapper();
        Service jsonObject = gsonWrapper.fromJson(jsonString, Service.class);
        this.id = jsonObject.id;
        this.serviceEndpoint = jsonObject.serviceEndpoint;
        this.type = jsonObject.type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getServiceEndpoint() {
        return serviceEndpoint;
    }

    public void setServiceEndpoint(String serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
