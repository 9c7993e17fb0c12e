/*
 * Describes an issuer for EOS and converts it to and from binary form. The account is packed as an
 * EOS name, then description, DID, DID hash and name follow as strings. The only constructor takes
 * all six values, so an instance meant for unpack must be built with arguments that unpack then
 * overwrites. level is held but is neither written nor read in binary form.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;

public class TypeEosIssuer implements EosType.Packer, EosType.Unpacker {
    private String issuerAccount;
    private String        issuerDid;
    private String        issuerName;
    private String        issuerDidHash;
    private String        issuerDesc;
    /**
     * Read and changed only through getLevel and setLevel; pack and unpack leave it alone.
     */
    private Long          level;

    public TypeEosIssuer(String account, String did, String name, String didHash, String desc, Long level){
        issuerAccount = account;
        issuerDid = did;
        issuerName = name;
        issuerDidHash = didHash;
        issuerDesc = desc;
        this.level = level;
    }

    /**
     * The account is packed as a TypeName, as unpack reads it.
     */
    @Override
    public void pack(EosType.Writer writer) {
        new TypeName(issuerAccount).pack(writer);
        // The four strings follow in the order description, DID, DID hash, name. unpack reads the
        // same order, so any reordering must change both methods together.
        writer.putString(issuerDesc);
        writer.putString(issuerDid);
        writer.putString(issuerDidHash);
        writer.putString(issuerName);
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        TypeName name = new TypeName();
        name.unpack(reader);
        // The account is turned back into a String through TypeName's toString.
        issuerAccount = name.toString();
        issuerDesc = reader.getString();
        issuerDid = reader.getString();
        issuerDidHash = reader.getString();
        issuerName = reader.getString();

    }

    public String getIssuerDid() {
        return issuerDid;
    }

    public void setIssuerDid(String issuerDid) {
        this.issuerDid = issuerDid;
    }

    public String getIssuerName() {
        return issuerName;
    }

    public void setIssuerName(String issuerName) {
        this.issuerName = issuerName;
    }

    public String getIssuerDidHash() {
        return issuerDidHash;
    }

    public void setIssuerDidHash(String issuerDidHash) {
        this.issuerDidHash = issuerDidHash;
    }

    public String getIssuerDesc() {
        return issuerDesc;
    }

    public void setIssuerDesc(String issuerDesc) {
        this.issuerDesc = issuerDesc;
    }

    public Long getLevel(){
        return level;
    }

    public void setLevel(Long level){
        this.level = level;
    }
    public String getIssuerAccount() {
        return issuerAccount;
    }
    public void setIssuerAccount(String issuerAccount) {
        this.issuerAccount = issuerAccount;
    }

}
