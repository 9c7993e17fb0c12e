/*
 * Carries a claim's code, name, type and issuer DID. Its JSON keys are snake_case ("claim_code",
 * "claim_name", "claim_type", "issuer_did"), while the Java field names are shorter and camelCase.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * Claim Model
 */
public class Claim extends IWObject {

    /**
     * The wire name comes from SerializedName, not from the field name. Renaming a field is
     * therefore harmless, but changing an annotation changes the JSON format.
     */
    @SerializedName("claim_code")
    @Expose
    private String code; //claimCode
    @SerializedName("claim_name")
    @Expose
    private String name; //claimName
    @SerializedName("claim_type")
    @Expose
    private String type; //claimType
    @SerializedName("issuer_did")
    @Expose
    private String issuerDid;

    public Claim() {}

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getIssuerDid() {
        return issuerDid;
    }

    public void setIssuerDid(String issuerDid) {
        this.issuerDid = issuerDid;
    }

    /**
     * Parses the string into a fresh Claim and copies the four fields. Keys missing from the JSON
     * overwrite the matching fields here with null.
     */
    @Override
    public void fromJson(String jsonString) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        Claim jsonObject = gsonWrapper.fromJson(jsonString, Claim.class);
        this.code = jsonObject.code;
        this.name = jsonObject.name;
        this.type = jsonObject.type;
        this.issuerDid = jsonObject.issuerDid;
    }

}
