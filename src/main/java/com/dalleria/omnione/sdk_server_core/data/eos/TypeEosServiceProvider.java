/*
 * Describes a service provider for EOS and serializes it, pack only, as five strings: account,
 * description, DID, DID hash, name. Unlike TypeEosIssuer, the account is written with putString
 * instead of as an EOS name, so the two encodings differ in their first field. The remaining
 * methods are plain accessors for those values and level.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosServiceProvider implements EosType.Packer {
    private String spAccount;
    private String        spDid;
    private String        spName;
    private String        spDesc;
    /**
     * Not written by pack; read and changed only through getLevel and setLevel.
     */
    private Long          level;
    private String        spDidHash;

    public TypeEosServiceProvider(String account, String did, String name, String desc, Long level, String didHash) {
        spAccount = account;
        spDid = did;
        spName = name;
        spDesc = desc;
        spDidHash = didHash;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(spAccount);
        writer.putString(spDesc);
        writer.putString(spDid);
        writer.putString(spDidHash);
        writer.putString(spName);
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

    public Long getLevel(){
        return level;
    }

    public void setLevel(Long level){
        this.level = level;
    }

    public String getSpDidHash() {
        return spDidHash;
    }

    public void setSpDidHash(String spDidHash) {
        this.spDidHash = spDidHash;
    }
    public String getSpAccount() {
        return spAccount;
    }
    public void setSpAccount(String spAccount) {
        this.spAccount = spAccount;
    }

}
