/*
 * Holds one revocation definition record: its id, the credential definition it belongs to, an
 * issued count, an issue-target flag, a tag index, accum and witness strings, and two timestamps.
 * Lombok @Data supplies the accessors except for the flag, whose getIsIssueTarget and
 * setIsIssueTarget are written out. JSON comes in through fromJson, which parses into a temporary
 * instance and copies each field onto this one, and goes out through toJson, which toString also
 * uses.
 */
package com.dalleria.omnione.sdk_server_core.database.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalleria.omnione.core.data.IWObject;

import lombok.AccessLevel;
import lombok.Data;
import lombok.Getter;
import lombok.Setter;

import java.sql.Timestamp;

@Data
public class RevocationDef extends IWObject {
    private String revDefId;
    private int issuedCount;
    // accessors are written by hand as getIsIssueTarget / setIsIssueTarget
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private boolean isIssueTarget;
    private String  credentialDefId;
    private int     tagIndex;
    private String  accum;
    private String  witness;
    private Timestamp createTime;
    private Timestamp workTime;

    public boolean getIsIssueTarget() {
        return isIssueTarget;
    }

    public void setIsIssueTarget(boolean isIssueTarget) {
        this.isIssueTarget = isIssueTarget;
    }

    @Override
    public void fromJson(String val) {
        Gson gson = new Gson();
        // The parsed copy is discarded after its fields are copied, so this receiver keeps its
        // identity, and any field absent from the JSON overwrites the old value with null, zero or
        // false.
        RevocationDef rev = gson.fromJson(val, RevocationDef.class);
        this.revDefId   = rev.getRevDefId();
        this.issuedCount = rev.getIssuedCount();
        // Gson reads and writes fields directly, so the JSON key is the field name isIssueTarget,
        // not the accessor name.
        this.isIssueTarget = rev.getIsIssueTarget();
        this.credentialDefId = rev.getCredentialDefId();
        this.tagIndex = rev.getTagIndex();
        this.accum = rev.getAccum();
        this.witness = rev.getWitness();
        this.createTime = rev.getCreateTime();
        this.workTime = rev.getWorkTime();
    }

    @Override
    public String toJson() {
        // With serializeNulls, null fields such as accum or witness appear as JSON null instead of
        // being left out.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(this);
    }

    @Override
    public String toString() {
        return toJson();
    }
}
