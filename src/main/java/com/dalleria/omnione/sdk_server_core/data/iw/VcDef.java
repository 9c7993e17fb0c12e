/*
 * Holds a definition record made of an issuer DID, a definition code, a name, a type code and four
 * URLs, all strings mapped to snake_case JSON keys. Accessors store and return values unchanged,
 * and fromJson refills this object from a parsed copy.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class VcDef extends IWObject {
    @SerializedName("issuer_did")
    @Expose
    private String issuerDid;

    /**
     * Field names differ from their keys: code and name map to "vcdef_code" and "vcdef_name", and
     * issueUrl further down maps to "issuer_url". Match JSON by the key, not by the field or
     * accessor name.
     */
    @SerializedName("vcdef_code")
    @Expose
    private String code;

    @SerializedName("vcdef_name")
    @Expose
    private String name;

    @SerializedName("vctype_code")
    @Expose
    private String vcTypeCode;

    @SerializedName("vc_img_url")
    @Expose
    private String vcImgUrl;

    @SerializedName("issuer_url")
    @Expose
    private String issueUrl;

    @SerializedName("view_url")
    @Expose
    private String viewUrl;

    @SerializedName("copy_url")
    @Expose
    private String copyUrl;


    public String getIssuerDid() {
        return this.issuerDid;
    }

    public void setIssuerDid(String issuerDid) {
        this.issuerDid = issuerDid;
    }

    public String getCode() {
        return this.code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getIssueUrl() {
        return this.issueUrl;
    }

    public void setIssueUrl(String issueUrl) {
        this.issueUrl = issueUrl;
    }

    public String getViewUrl() {
        return this.viewUrl;
    }

    public void setViewUrl(String viewUrl) {
        this.viewUrl = viewUrl;
    }

    public String getCopyUrl() {
        return this.copyUrl;
    }

    public void setCopyUrl(String copyUrl) {
        this.copyUrl = copyUrl;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVcTypeCode() {
        return vcTypeCode;
    }

    public void setVcTypeCode(String vcTypeCode) {
        this.vcTypeCode = vcTypeCode;
    }

    public String getVcImgUrl() {
        return vcImgUrl;
    }

    public void setVcImgUrl(String vcImgUrl) {
        this.vcImgUrl = vcImgUrl;
    }

    @Override
    public void fromJson(String json) {
        // All eight fields are copied from the temporary parsed instance. A field added to the
        // class must also be added here, or fromJson will leave that field unchanged.
        VcDef obj = new GsonWrapper().fromJson(json, VcDef.class);
        this.issuerDid = obj.issuerDid;
        this.code = obj.code;
        this.name = obj.name;
        this.vcTypeCode = obj.vcTypeCode;
        this.vcImgUrl = obj.vcImgUrl;
        this.issueUrl = obj.issueUrl;
        this.viewUrl = obj.viewUrl;
        this.copyUrl = obj.copyUrl;
    }
}
