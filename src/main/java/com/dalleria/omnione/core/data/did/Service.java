/*
 * Holds one v1 DID document service: description, id, a nested endpoint object and type. fromJson
 * copies the four fields from a freshly parsed instance. The getters and setters give direct
 * access.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A service of a v1 DID document.
 */
public class Service extends IWObject {
    private String description;
    private String id;
    /**
     * The endpoint is a nested object rather than a URL string, and Gson builds it directly
     * without calling ServiceEndpoint.fromJson.
     */
    private ServiceEndpoint serviceEndpoint;
    private String type;

    public Service() { }

    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // A fresh instance is parsed and every field is copied over, so members the JSON lacks
        // become null.
        Service jsonObject = gsonWrapper.fromJson(jsonString, Service.class);
        this.description = jsonObject.description;
        this.id = jsonObject.id;
        this.serviceEndpoint = jsonObject.serviceEndpoint;
        this.type = jsonObject.type;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ServiceEndpoint getServiceEndpoint() {
        return serviceEndpoint;
    }

    public void setServiceEndpoint(ServiceEndpoint serviceEndpoint) {
        this.serviceEndpoint = serviceEndpoint;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
