/*
 * Carries a service provider's DID, name, description, DID hash and level as a JSON object whose
 * keys match the field names. ServiceProviderData nests it under the key "sp". All five fields are
 * strings, and the setters store values without checks.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class ServiceProvider1 extends IWObject {

    @SerializedName("spDid")
    @Expose
    private String spDid;
    @SerializedName("spName")
    @Expose
    private String spName;
    @SerializedName("spDesc")
    @Expose
    private String spDesc;
    @SerializedName("spDidHash")
    @Expose
    private String spDidHash;
    /**
     * The level is kept as text. Nothing in this class interprets its value.
     */
    @SerializedName("level")
    @Expose
    private String level;

    /**
     * No args constructor for use in serialization
     *
     */
    public ServiceProvider1() {
    }

    public String getSpDid() {
        return spDid;
    }

    public void setSpDid(String spDid) {
        this.spDid = spDid;
    }

    public String getSpName() {
        return spName;
    }

    public void setSpName(String spName) {
        this.spName = spName;
    }

    public String getSpDesc() {
        return spDesc;
    }

    public void setSpDesc(String spDesc) {
        this.spDesc = spDesc;
    }

    public String getSpDidHash() {
        return spDidHash;
    }

    public void setSpDidHash(String spDidHash) {
        this.spDidHash = spDidHash;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Parses the string into a new ServiceProvider1 and copies all five fields. Keys missing from
     * the JSON overwrite the matching fields with null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        ServiceProvider1 jsonObject = gsonWrapper.fromJson(jsonString, ServiceProvider1.class);
        this.spDid = jsonObject.spDid;
        this.spName = jsonObject.spName;
        this.spDesc = jsonObject.spDesc;
        this.spDidHash = jsonObject.spDidHash;
        this.level = jsonObject.level;
    }
}
