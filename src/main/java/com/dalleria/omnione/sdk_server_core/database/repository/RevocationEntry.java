/*
 * Represents one slot of a revocation definition, keyed by revDefId and either a revIndex or a
 * uuid, with issued and revoked flags, a tail string and two timestamps. The constructors written
 * here that take an int index or a uuid stamp workTime with the current time, while the Lombok
 * all-args and no-args constructors take it as given or leave it null. JSON handling follows
 * RevocationDef: fromJson copies fields from a parsed instance, and toJson, also used by toString,
 * writes nulls.
 */
package com.dalleria.omnione.sdk_server_core.database.repository;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalleria.omnione.core.data.IWObject;

import lombok.AccessLevel;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

import java.sql.Timestamp;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class RevocationEntry extends IWObject {
    private String revDefId;
    private int    revIndex;
    // accessors are written by hand as getIsIssued / setIsIssued
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private boolean isIssued;
    // accessors are written by hand as getIsRevoked / setIsRevoked
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    private boolean isRevoked;
    private String uuid;
    private String tail;
    private Timestamp issuedTime;
    private Timestamp workTime;
    
    /**
     * Sets workTime to the moment of construction; isIssued and isRevoked stay false, and uuid,
     * tail and issuedTime stay null.
     */
    public RevocationEntry (String revDefId, int revIndex) {
        super();
        this.revDefId = revDefId;
        this.revIndex = revIndex;
        this.workTime	= new Timestamp(System.currentTimeMillis());
    }
    public RevocationEntry (String revDefId, int revIndex, boolean isRevoked) {
        // Chaining to the two-argument constructor means workTime is stamped before the revoked
        // flag is set.
        this(revDefId, revIndex);
        this.isRevoked = isRevoked;
    }
    /**
     * revIndex stays 0 here, so isInit reports false for entries built by uuid.
     */
    public RevocationEntry (String revDefId, String uuid) {
        super();
        this.revDefId = revDefId;
        this.uuid = uuid;		
        this.workTime	= new Timestamp(System.currentTimeMillis());
    }
    public RevocationEntry (String revDefId, String uuid, String tail) {
        this(revDefId, uuid);
        this.tail = tail;
    }
    
    /**
     * True only for a positive revIndex: index 5 gives true, while 0, as left by the uuid and
     * no-args constructors, or -1 gives false.
     */
    public boolean isInit () {
        boolean returnValue = false;
        if (this.revIndex > 0) {
            returnValue = true;
        }
        return returnValue;
    }

    public boolean getIsIssued() {
        return isIssued;
    }

    public void setIsIssued(boolean isIssued) {
        this.isIssued = isIssued;
    }

    public boolean getIsRevoked() {
        return isRevoked;
    }

    public void setIsRevoked(boolean isRevoked) {
        this.isRevoked = isRevoked;
    }

    @Override
    public void fromJson(String val) {
        Gson gson = new Gson();
        // Field names are the JSON keys, so input must use isIssued and isRevoked rather than
        // accessor-style names; missing keys reset the matching fields to defaults.
        RevocationEntry entry = gson.fromJson(val, RevocationEntry.class);
        this.revDefId   = entry.getRevDefId();
        this.revIndex = entry.getRevIndex();
        this.isIssued = entry.getIsIssued();
        this.isRevoked  = entry.getIsRevoked();
        this.uuid = entry.getUuid();
        this.tail = entry.getTail();
        this.issuedTime = entry.getIssuedTime();
        this.workTime = entry.getWorkTime();
    }

    @Override
    public String toJson() {
        // Null fields such as uuid or tail are written as JSON null rather than dropped.
        Gson gson = new GsonBuilder().serializeNulls().create();
        return gson.toJson(this);	
    }

    @Override
    public String toString() {
        return toJson();
    }
}
