/*
 * Carries an issuer's description, DID, DID hash, name and level as a JSON object whose keys match
 * the field names. IssuerData nests it under the key "issuer". Unlike TypeEosIssuer, it has no
 * account, country or authority, and it adds a level. Every field is a String, and the setters
 * store values without checks.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class Issuer1 extends IWObject {

    @SerializedName("issuerDesc")
    @Expose
    private String issuerDesc;
    @SerializedName("issuerDid")
    @Expose
    private String issuerDid;
    @SerializedName("issuerDidHash")
    @Expose
    private String issuerDidHash;
    @SerializedName("issuerName")
    @Expose
    private String issuerName;
    /**
     * The level is kept as text. This class does not parse it as a number or compare it with
     * anything.
     */
    @SerializedName("level")
    @Expose
    private String level;

    /**
     * No args constructor for use in serialization
     *
     */
    public Issuer1() {
    }

    public String getIssuerDesc() {
        return issuerDesc;
    }

    public void setIssuerDesc(String issuerDesc) {
        this.issuerDesc = issuerDesc;
    }

    public String getIssuerDid() {
        return issuerDid;
    }

    public void setIssuerDid(String issuerDid) {
        this.issuerDid = issuerDid;
    }

    public String getIssuerDidHash() {
        return issuerDidHash;
    }

    public void setIssuerDidHash(String issuerDidHash) {
        this.issuerDidHash = issuerDidHash;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    /**
     * Parses the string into a separate Issuer1 and copies all five fields. Keys absent from the
     * JSON leave those fields null afterwards, even if they held values before.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Issuer1 jsonObject = gsonWrapper.fromJson(jsonString, Issuer1.class);
        this.issuerDesc = jsonObject.issuerDesc;
        this.issuerDid = jsonObject.issuerDid;
        this.issuerDidHash = jsonObject.issuerDidHash;
        this.issuerName = jsonObject.issuerName;
        this.level = jsonObject.level;
    }
}
