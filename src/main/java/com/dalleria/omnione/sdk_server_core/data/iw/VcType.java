/*
 * Holds a type record under snake_case JSON keys: code, name, name hash, description, issuer DID
 * and a list of claim codes. It can also turn itself into a core Assertion. Unlike the list
 * accessors in SpService1, getClaimCodes and setClaimCodes share the list reference with the
 * caller.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.iw.Assertion;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.List;

public class VcType extends IWObject {
    @SerializedName("vctype_code")
    @Expose
    private String code;

    @SerializedName("vctype_name")
    @Expose
    private String name;

    @SerializedName("vctype_name_hash")
    @Expose
    private String nameHash;

    @SerializedName("vctype_desc")
    @Expose
    private String desc;

    @SerializedName("issuer_did")
    @Expose
    private String issuerDid;

    @SerializedName("claim_codes")
    @Expose
    private List<String> claimCodes;

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNameHash() {
        return this.nameHash;
    }

    public void setNameHash(String nameHash) {
        this.nameHash = nameHash;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIssuerDid() {
        return this.issuerDid;
    }

    public void setIssuerDid(String issuerDid) {
        this.issuerDid = issuerDid;
    }

    public List<String> getClaimCodes() {
        return this.claimCodes;
    }

    public void setClaimCodes(List<String> claimCodes) {
        this.claimCodes = claimCodes;
    }

    /**
     * Builds an Assertion from the code and name alone. The code fills both id and type, and
     * version is fixed at 0: a type with code "X" and name "Y" gives id "X", type "X", name "Y",
     * version 0. The hash, description, issuer and claim codes are not carried over.
     */
    public Assertion getCoreAssertion() {
        Assertion ret = new Assertion();
        ret.setId(this.code);
        ret.setName(this.name);
        ret.setType(this.code);
        ret.setVersion(0);
        return ret;
    }

    @Override
    public void fromJson(String json) {
        // Replaces all six fields from a parsed temporary instance, including the claim-code list
        // reference.
        VcType obj = new GsonWrapper().fromJson(json, VcType.class);
        this.code = obj.code;
        this.name = obj.name;
        this.nameHash = obj.nameHash;
        this.desc = obj.desc;
        this.issuerDid = obj.issuerDid;
        this.claimCodes = obj.claimCodes;
    }
}
