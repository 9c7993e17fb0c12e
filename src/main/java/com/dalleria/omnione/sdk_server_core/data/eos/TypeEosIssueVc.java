/*
 * Holds the fields of a verifiable-credential issue action, serializes them for EOS, and
 * separately builds a text byte string to be signed. pack writes the assert type code as an EOS
 * name, then version and expiry as little-endian longs. It continues with the DIDs, the VC id, the
 * list of private signature strings, the issuer creator and nonce, session id, cost and status. It
 * ends with the issuer signature converted to an EOS signature. getSignSource concatenates a
 * different subset, which includes the VC proof's creator and nonce that pack does not write.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeSignature;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TypeEosIssueVc implements EosType.Packer {

    private String asserttypeCode;
    private Long asserttypeVersion;
    private Long exprireTime;
    private String issuerDid;
    private String userDid;
    private String vcId;
    private LinkedList<String> vcPrivateSignature;
    /**
     * Read only by getSignSource, for its creator and nonce; pack writes no part of it.
     */
    private TypeEosVcProof vcProof;

    private String issuerCreator;
    private String issuerNonce;
    private String issuerSignatureValue;

    private String sessionId;
    private Long cost;
    private Long status;

    public TypeEosIssueVc(){

    }

    public  TypeEosIssueVc(
            String asserttypeCode,
            Long asserttypeVersion,
            Long exprireTime,
            String issuerDid,
            String userDid,
            String vcId,
            LinkedList<String> vcPrivateSignature,
            TypeEosVcProof vcProof,
            String issuerCreator,
            String issuerNonce,
            String issuerSignatureValue,
            String sessionId,
            Long cost,
            Long status
            ){
        this.asserttypeCode = asserttypeCode;
        this.asserttypeVersion = asserttypeVersion;
        this.exprireTime = exprireTime;
        this.issuerDid = issuerDid;
        this.userDid = userDid;
        this.vcId = vcId;
        this.issuerCreator = issuerCreator;
        this.issuerNonce = issuerNonce;
        this.vcPrivateSignature = vcPrivateSignature;
        this.vcProof = vcProof;
        this.sessionId = sessionId;
        this.cost = cost;
        this.status = status;

        this.issuerSignatureValue = issuerSignatureValue;
    }

    @Override
    public void pack(EosType.Writer writer) {
        // asserttypeCode goes through TypeName, so it is packed in EOS name encoding, not with
        // putString like the other text fields.
        TypeName typeAsserttypeCode = new TypeName(this.asserttypeCode);
        typeAsserttypeCode.pack(writer);
        // The Long fields are auto-unboxed here and again for cost and status, so a null in any of
        // them throws NullPointerException before the write.
        writer.putLongLE( asserttypeVersion);
        writer.putLongLE(exprireTime);
        writer.putString( issuerDid );
        writer.putString( userDid );
        writer.putString( vcId );

        // The list is copied into an ArrayList to hand putCollection a List. A null
        // vcPrivateSignature throws NullPointerException in the ArrayList constructor.
        List<String> vcPrivateSignatureList = new ArrayList<String>(vcPrivateSignature);

        writer.putCollection( vcPrivateSignatureList );

        writer.putString( issuerCreator );
        writer.putString( issuerNonce );
        writer.putString( sessionId );
        writer.putLongLE( cost );
        writer.putLongLE( status );

        // The issuer signature is the last field written. It is turned into an EcSignature from
        // its string form and packed as a TypeSignature.
        EcSignature ecSignature  = new EcSignature ( issuerSignatureValue );
        TypeSignature typeSignature = new TypeSignature(ecSignature);
        typeSignature.pack(writer);
    }

    public byte[] getSignSource() throws IOException {
        byte[] signSource ;

        // Fields are concatenated with no separator in this order: code, version, issuer DID, user
        // DID, VC id, issuer creator and nonce, proof creator and nonce, cost, session id, status.
        // Expiry time, the private signature list and the issuer signature are left out.
        // StringBuffer writes a null field as the text null and a Long in decimal. For example,
        // code A with version 1 starts the result with A1.
        StringBuffer sb = new StringBuffer();
        sb.append(asserttypeCode);
        sb.append(asserttypeVersion);
        sb.append(issuerDid);
        sb.append(userDid);
        sb.append(vcId);
        sb.append(issuerCreator);
        sb.append(issuerNonce);
        // vcProof must be set, otherwise this line throws NullPointerException.
        sb.append(vcProof.getCreator());
        sb.append(vcProof.getNonce());
        sb.append(cost);
        sb.append(sessionId);
        sb.append(status);

        ByteArrayOutputStream output = null;
        try {
            output = new ByteArrayOutputStream();
            // getBytes with no argument encodes with the platform default charset, so non-ASCII
            // field text yields bytes that depend on the JVM's setting.
            output.write(sb.toString().getBytes()) ;
            signSource = output.toByteArray();

        } finally {
            output.close();
        }

        return signSource;

    }

    // Swaps each pair of 8-byte blocks, reversing the byte order within each block.
    private byte[] zigzagBlockOrder(byte[] digestByte) {

        byte[] zigzagDigestByte = new byte[digestByte.length];

        // offset starts at 8, so the first even-block byte decrements it to 7. For a 16-byte
        // input, byte 0 lands at index 15 and byte 7 at index 8. Byte 8 (odd block, offset 0 to 1)
        // then lands at 7 and byte 15 at 0, so the whole array comes out reversed. The input
        // length must be a multiple of 16; an 8-byte input writes index 15 and throws
        // ArrayIndexOutOfBoundsException.
        int offset = 8;

        for(int i = 0; i < digestByte.length; i++) {
            byte value = digestByte[i];

            // Even blocks count offset down from 7 to 0, writing into the next block from its end.
            if( i/8 % 2 == 0 ) {
                offset--;
                zigzagDigestByte[i/8 * 8 + 8 + offset] = value;
            } else {
                // Odd blocks count offset up from 1 to 8, writing into the previous block from its end.
                offset++;
                zigzagDigestByte[i/8 * 8 - offset] = value;
            }
        }

        return zigzagDigestByte;
    }

    public String getAsserttypeCode(){
        return asserttypeCode;
    }

    public void setAsserttypeCode(String asserttypeCode){
        this.asserttypeCode = asserttypeCode;
    }

    public Long getAsserttypeVersion(){
        return asserttypeVersion;
    }

    public void setAsserttypeVersion(Long asserttypeVersion){
        this.asserttypeVersion = asserttypeVersion;
    }

    public Long getExprireTime(){
        return exprireTime;
    }

    public void setExprireTime(Long exprireTime){
        this.exprireTime = exprireTime;
    }

    public String getIssuerDid(){
        return  issuerDid;
    }

    public void setIssuerDid(String issuerDid){
        this.issuerDid = issuerDid;
    }

    public String getUserDid(){
        return userDid;
    }

    public void setUserDid(String userDid){
        this.userDid = userDid;
    }

    public String getVcId(){
        return vcId;
    }

    public void setVcId(String vcId){
        this.vcId = vcId;
    }


    /**
     * Returns a fresh LinkedList copy, so a caller changing it does not affect what pack writes. A
     * null field makes addAll throw NullPointerException.
     */
    public LinkedList<String> getVcPrivateSignature(){
        LinkedList<String> vcPrivateSignatureList = new LinkedList<String>();
        vcPrivateSignatureList.addAll(vcPrivateSignature);
        return vcPrivateSignatureList;
    }

    /**
     * Stores a copy of the given list, so later changes by the caller do not reach this object.
     * The argument must not be null.
     */
    public void setVcPrivateSignature(LinkedList<String> vcPrivateSignature){
        LinkedList<String> vcPrivateSignatureList = new LinkedList<String>();
        vcPrivateSignatureList.addAll(vcPrivateSignature);
        this.vcPrivateSignature = vcPrivateSignatureList;
    }

    public TypeEosVcProof getVcProof(){
        return  vcProof;
    }

    public void setVcProof(TypeEosVcProof vcProof){
        this.vcProof = vcProof;
    }

    public String getIssuerCreator(){
        return  issuerCreator;
    }

    public void setIssuerCreator(String issuerCreator){
        this.issuerCreator = issuerCreator;
    }

    public String getIssuerNonce(){
        return issuerNonce;
    }

    public void setIssuerNonce(String issuerNonce){
        this.issuerNonce = issuerNonce;
    }


    public String getIssuerSignatureValue(){
        return  issuerSignatureValue;
    }

    public void setIssuerSignatureValue(String issuerSignatureValue){
        this.issuerSignatureValue = issuerSignatureValue;
    }

}
