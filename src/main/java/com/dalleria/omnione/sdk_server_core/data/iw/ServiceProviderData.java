/*
 * Pairs a ServiceProvider1, stored under "sp", with a DIDDefaultAssertion stored under "didAuth".
 * fromJson fills both from one JSON string.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class ServiceProviderData extends IWObject {

    @SerializedName("sp")
    @Expose
    private ServiceProvider1 sp;
    @SerializedName("didAuth")
    @Expose
    private DIDDefaultAssertion didAuth;


    /**
     * No args constructor for use in serialization
     */
    public ServiceProviderData() {

    }

    public ServiceProvider1 getSp() {
        return sp;
    }

    public void setSp(ServiceProvider1 sp) {
        this.sp = sp;
    }

    public DIDDefaultAssertion getDidAuth() {
        return didAuth;
    }

    public void setDidAuth(DIDDefaultAssertion didAuth) {
        this.didAuth = didAuth;
    }

    /**
     * The nested ServiceProvider1 is built by Gson from the same string, not by its own fromJson.
     * A missing key sets the matching field here to null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        ServiceProviderData jsonObject = gsonWrapper.fromJson(jsonString, ServiceProviderData.class);
        this.sp = jsonObject.sp;
        this.didAuth = jsonObject.didAuth;
    }
}
