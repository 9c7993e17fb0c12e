/*
 * Carries an issuer record of eight text fields and converts it to and from the EOS binary form.
 * pack writes the account first as a TypeName and then the other seven fields as strings, in this
 * order: description, DID, DID hash, name, English name, issuing country, issuing authority.
 * unpack reads them back in that same order. The constructor normalises only issuingCountry and
 * issuerDesc. The class has no no-argument constructor, so unpack is called on an instance that
 * the eight-argument constructor has already built.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;

public class TypeEosIssuer implements EosType.Packer, EosType.Unpacker {

    /**
     * These fields are package-private, and the setters store values as given. Values set this way
     * skip the constructor's normalisation, so they can be null when pack runs.
     */
    String issuerAccount;
    String issuerDesc;
    String issuerDid;
    String issuerDidHash;
    String issuerName;
    String issuerEnglishName;
    String issuingCountry;
    String issuingAuthority;

    public String getIssuerAccount() {
        return issuerAccount;
    }

    public void setIssuerAccount(String issuerAccount) {
        this.issuerAccount = issuerAccount;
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

    public String getIssuerEnglishName() {
        return issuerEnglishName;
    }

    public void setIssuerEnglishName(String issuerEnglishName) {
        this.issuerEnglishName = issuerEnglishName;
    }

    public String getIssuingCountry() {
        return issuingCountry;
    }

    public void setIssuingCountry(String issuingCountry) {
        this.issuingCountry = issuingCountry;
    }

    public String getIssuingAuthority() {
        return issuingAuthority;
    }

    public void setIssuingAuthority(String issuingAuthority) {
        this.issuingAuthority = issuingAuthority;
    }

    /**
     * Only issuingCountry and issuerDesc are normalised: a null or empty value becomes "", and any
     * other value is kept. For example, issuingCountry null gives "", and "KR" stays "KR". The
     * other six arguments are stored exactly as passed, null included.
     */
    public TypeEosIssuer(String issuerAccount, String issuerDesc, String issuerDid, String issuerDidHash, String issuerName, String issuerEnglishName, String issuingCountry, String issuingAuthority) {
        this.issuerAccount = issuerAccount;
        this.issuerDid = issuerDid;
        this.issuerName = issuerName;
        this.issuerEnglishName = issuerEnglishName;
        this.issuerDidHash = issuerDidHash;
        // The isEmpty test is reached only when the null check passes, because && short-circuits,
        // so a null issuingCountry never causes an exception here.
        if (issuingCountry != null && !issuingCountry.isEmpty()) {
            this.issuingCountry = issuingCountry;
        } else {
            this.issuingCountry = "";
        }
        this.issuingAuthority = issuingAuthority;
        if (issuerDesc != null && !issuerDesc.isEmpty()) {
            this.issuerDesc = issuerDesc;
        } else {
            this.issuerDesc = "";
        }

    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        // The account is read as a TypeName and stored as text, as pack writes it.
        TypeName account = new TypeName();
        account.unpack(reader);

        this.issuerAccount = account.toString();
        // The seven remaining strings follow the account in pack's order. Reordering either method
        // without the other shifts every later field onto the wrong name.
        this.issuerDesc = reader.getString();
        this.issuerDid = reader.getString();
        this.issuerDidHash = reader.getString();
        this.issuerName = reader.getString();
        this.issuerEnglishName = reader.getString();
        this.issuingCountry = reader.getString();
        this.issuingAuthority = reader.getString();
    }

    @Override
    public void pack(EosType.Writer writer) {
        // The account is written as a TypeName, not through putString. unpack must therefore read
        // it back with TypeName.unpack, as it does, before it reads any string.
        new TypeName(this.issuerAccount).pack(writer);
        writer.putString(this.issuerDesc);
        writer.putString(this.issuerDid);
        writer.putString(this.issuerDidHash);
        writer.putString(this.issuerName);
        writer.putString(this.issuerEnglishName);
        writer.putString(this.issuingCountry);
        writer.putString(this.issuingAuthority);
    }
}
