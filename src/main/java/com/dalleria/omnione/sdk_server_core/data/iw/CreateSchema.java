/*
 * Holds the values for creating a schema: a numeric key, a DID, an issuer account, a version, a
 * name, a tag, attribute and predicate lists, and the schema ID, its hash and its value. The class
 * carries no Gson annotations and has no fromJson, so it travels only as a Java-serialisable bean.
 * Every field is an object type and starts null, and each setter stores its argument unchanged.
 */
package com.dalleria.omnione.sdk_server_core.data.iw;

import java.io.Serializable;

public class CreateSchema implements Serializable {

    /**
     * A fixed serialVersionUID keeps instances serialised before a change to the class readable
     * after it, as long as this value stays the same and the fields stay compatible.
     */
    private static final long serialVersionUID = -4346002178200341180L;

    /**
     * A boxed Long, not a long, so the key can be null while it is still unassigned.
     */
    private Long p_key;
    private String didid;
    private String issuerAccount;
    private String zkpversion;
    private String schemaname;
    private String tag;
    /**
     * Both lists are kept as single strings. Nothing in this class splits or checks them.
     */
    private String attribute_list;
    private String predicate_list;
    private String schemaID;
    private String schemaIDHash;
    private String schemaValue;


    public String getDidid() {
        return didid;
    }

    public void setDidid(String didid) {
        this.didid = didid;
    }

    public String getIssuerAccount() {
        return issuerAccount;
    }

    public void setIssuerAccount(String issuerAccount) {
        this.issuerAccount = issuerAccount;
    }

    public String getZkpversion() {
        return zkpversion;
    }

    public void setZkpversion(String zkpversion) {
        this.zkpversion = zkpversion;
    }

    public String getSchemaname() {
        return schemaname;
    }

    public void setSchemaname(String schemaname) {
        this.schemaname = schemaname;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getAttribute_list() {
        return attribute_list;
    }

    public void setAttribute_list(String attribute_list) {
        this.attribute_list = attribute_list;
    }

    public String getPredicate_list() {
        return predicate_list;
    }

    public void setPredicate_list(String predicate_list) {
        this.predicate_list = predicate_list;
    }

    public Long getP_key() {
        return p_key;
    }

    public void setP_key(Long p_key) {
        this.p_key = p_key;
    }

    public String getSchemaID() {
        return schemaID;
    }

    public void setSchemaID(String schemaID) {
        this.schemaID = schemaID;
    }
    public String getSchemaIDHash() {
        return schemaIDHash;
    }

    public void setSchemaIDHash(String schemaIDHash) {
        this.schemaIDHash = schemaIDHash;
    }
    public String getSchemaValue() {
        return schemaValue;
    }

    public void setSchemaValue(String schemaValue) {
        this.schemaValue = schemaValue;
    }
}
