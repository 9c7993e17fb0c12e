/*
 * Holds one service-provider service record: a code, name, DID, description and three string lists
 * for claim subjects, assertions and allowed issuers, each mapped to a JSON key through Gson
 * annotations. The scalar fields are stored and returned unchanged. Every list getter and setter
 * copies into a new ArrayList, so callers never hold the object's own list.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;

import java.util.ArrayList;
import java.util.List;

public class SpService1 extends IWObject {

    @SerializedName("code")
    @Expose
    private String code;

    @SerializedName("name")
    @Expose
    private String name;

    @SerializedName("spDid")
    @Expose
    private String spDid;

    @SerializedName("desc")
    @Expose
    private String desc;

    /**
     * Bound to the JSON key "clamSubjects", not "claimSubjects", so renaming either side changes
     * what is read and written.
     */
    @SerializedName("clamSubjects")
    @Expose
    private List<String> claimSubjects;

    @SerializedName("assertions")
    @Expose
    private List<String> assertions;

    @SerializedName("allowIssuers")
    @Expose
    private List<String> allowIssuers;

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

    public String getSpDid() {
        return this.spDid;
    }

    public void setSpDid(String spDid) {
        this.spDid = spDid;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * Returns a shallow copy, so adding or removing entries leaves this object untouched. The list
     * must have been set first, by the setter or by deserialization, since addAll on a null
     * collection throws NullPointerException.
     */
    public List<String> getClaimSubjects() {
        List<String> copyClaimSubjects = new ArrayList<>();
        copyClaimSubjects.addAll(claimSubjects);
        return copyClaimSubjects;
    }

    /**
     * Copies the caller's list so that later changes to it do not leak in. A null argument throws
     * NullPointerException from addAll; the same holds for the assertion and issuer setters below.
     */
    public void setClaimSubjects(List<String> claimSubjects) {
        List<String> copyClaimSubjects = new ArrayList<>();
        copyClaimSubjects.addAll(claimSubjects);
        this.claimSubjects = copyClaimSubjects;
    }

    public List<String> getAssertions() {
        List<String> copyAssertions = new ArrayList<>();
        copyAssertions.addAll(assertions);
        return copyAssertions;
    }

    public void setAssertions(List<String> assertions) {
        List<String> copyAssertions = new ArrayList<>();
        copyAssertions.addAll(assertions);
        this.assertions = copyAssertions;
    }

    public List<String> getAllowIssuers() {
        List<String> copyAllowIssuers = new ArrayList<>();
        copyAllowIssuers.addAll(allowIssuers);
        return copyAllowIssuers;
    }

    public void setAllowIssuers(List<String> allowIssuers) {
        List<String> copyAllowIssuers = new ArrayList<>();
        copyAllowIssuers.addAll(allowIssuers);
        this.allowIssuers = copyAllowIssuers;
    }

    @Override
    public void fromJson(String json) {

    }
}
