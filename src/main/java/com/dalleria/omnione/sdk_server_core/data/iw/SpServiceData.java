/*
 * Pairs a service-provider service record with a DID assertion under the keys "service" and
 * "didAuth", and can refill both from JSON in place.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class SpServiceData extends IWObject {

    @SerializedName("service")
    @Expose
    private SpService1 service;

    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;

    public SpService1 getService() {
        return service;
    }

    public void setService(SpService1 service) {
        this.service = service;
    }

    public DIDDefaultAssertion getDidAuth() {
        return this.didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    @Override
    public void fromJson(String json) {
        // fromJson has to fill the existing object, so it parses into a temporary instance and
        // moves both references across, overwriting any values already set.
        SpServiceData obj = new GsonWrapper().fromJson(json, SpServiceData.class);
        this.service = obj.service;
        this.didAuth = obj.didAuth;
    }
}
