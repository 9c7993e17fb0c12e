/*
 * Serializes the proof attached to a verifiable credential for EOS, pack only. It writes creator
 * and nonce as strings, then the signature and the hash of the signed source in binary EOS types.
 * TypeEosIssueVc holds one and reads its creator and nonce for its sign source. The no-argument
 * constructor plus setters and the four-argument constructor are two ways to fill the same fields
 * before pack.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeChecksum256;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeSignature;

public class TypeEosVcProof implements EosType.Packer {
    private String creator;
    private String nonce;
    private String signatureValue;
    private String signatureSourceHash;

    public TypeEosVcProof(){
    }

    public TypeEosVcProof(String creator, String nonce, String signatureValue, String signatureSourceHash){
        this.creator = creator;
        this.nonce = nonce;
        this.signatureValue = signatureValue;
        this.signatureSourceHash = signatureSourceHash;
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString( creator );
        writer.putString( nonce );
        // signatureValue is Base58 text and is decoded to raw bytes before EcSignature wraps it.
        // TypeEosIssueVc, by contrast, passes its issuer signature string straight to EcSignature.
        EcSignature ecSignature = new EcSignature( Base58.decode(signatureValue) );

        TypeSignature typeSignature = new TypeSignature(ecSignature);

        typeSignature.pack(writer);

        // signatureSourceHash is given to TypeChecksum256 as a string and packed as a 256-bit
        // checksum type, not as a length-prefixed string.
        TypeChecksum256 typeChecksum256 = new TypeChecksum256(signatureSourceHash);
        typeChecksum256.pack(writer);
    }

    public String getCreator(){
        return creator;
    }

    public void setCreator(String creator){
        this.creator = creator;
    }

    public String getNonce(){
        return nonce;
    }

    public void setNonce(String nonce){
        this.nonce = nonce;
    }

    public String getSignatureValue(){
        return signatureValue;
    }

    public void setSignatureValue(String signatureValue){
        this.signatureValue = signatureValue;
    }

    /**
     * Despite its name, this returns signatureSourceHash, the value set by setSignatureSourceHash.
     */
    public String getSignatureHash(){
        return signatureSourceHash;
    }

    public void setSignatureSourceHash(String signatureSourceHash){
        this.signatureSourceHash = signatureSourceHash;
    }

}
