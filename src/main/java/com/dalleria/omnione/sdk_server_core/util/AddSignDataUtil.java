/*
 * Verifies ECDSA signatures by recovering a public key from the signature and the SHA-256 digest
 * of the signed data, then comparing it with expected keys. The list-based entry point checks the
 * issuer's AddSignData and then each holder entry, all against the public keys in the issuer's DID
 * document, and throws a BlockChainException at the first mismatch. The string-based entry point
 * checks one data and signature pair against a single Base58 public key, picking the curve from
 * curveType. In both paths an absent signature skips the check instead of failing it.
 */
package com.dalleria.omnione.sdk_server_core.util;

import com.dalleria.omnione.core.data.did.AddSignData;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class AddSignDataUtil {

    /**
     * 이슈어와 홀더의 addSignData 검증.
     * @param issuer
     * @param holder
     * @param issuerDIDs
     * @param curveParam
     * @throws BlockChainException
     */
    public void verifyAddSignData(AddSignData issuer, List<AddSignData> holder, DIDs issuerDIDs, CurveParam curveParam) throws BlockChainException {

        // The issuer is checked first, so a bad issuer signature throws before any holder entry is
        // examined.
        verifySignature(issuer, issuerDIDs, curveParam);

        // A null or empty holder list leaves only the issuer check.
        if (holder != null) {
            for (AddSignData data : holder) {
                // Each holder signature is matched against the issuer's DID keys, not against keys
                // of its own.
                verifySignature(data, issuerDIDs, curveParam);
            }
        }
    }

    /**
     * 사인 검증
     * @param addSignData
     * @param issuerDIDs
     * @param curveParam
     * @throws BlockChainException
     */
    private void verifySignature(AddSignData addSignData, DIDs issuerDIDs, CurveParam curveParam) throws BlockChainException {
        // A null entry or one without a signature returns without error, so it counts as passing.
        if (addSignData != null && addSignData.getSignature() != null) {
            GDPLogger.debug(StringUtil.decodeString("") + addSignData.toJson());
            List<PublicKey> publicKeyList = issuerDIDs.getPublicKey();

            boolean signTrueFlag = false;
            Sha256 sha256 = null;

            try {
                // The digest covers the data string's bytes in the charset passed to getBytes; an
                // unsupported charset becomes ERROR_UNSUPPORTED_ENCODING_EXCEPTION.
                sha256 = Sha256.from(addSignData.getData().getBytes(StringUtil.decodeString("")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BlockChainException(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
            }

            // The caller's curve parameters parse the signature, and the same curve is reused
            // below to build every candidate key, so all keys are read on one curve.
            EcSignature ecSignature = new EcSignature(Base58.decode(addSignData.getSignature()), curveParam);
            // The digest is turned into a hex string and back into raw bytes before the key is
            // recovered from it.
            EosPublicKey recovered = EcDsa.recoverPubKey(HexUtils.toBytes(sha256.toString()), ecSignature);

            // One matching key in the DID document is enough and the loop stops there; an empty
            // key list leaves the flag false and verification fails.
            for(PublicKey publicKey : publicKeyList) {
                EosPublicKey senderPublicKey = new EosPublicKey(Base58.decode(publicKey.getPublicKeyBase58()), ecSignature.curveParam);

                if(recovered.equals(senderPublicKey)) {
                    signTrueFlag = true;
                    break;
                }
            }

            if(!signTrueFlag) {
                throw new BlockChainException(IWApiErrorEnum.ERROR_ADD_SIGNATURE_VERIFY_FAIL);
            }
        }
    }

    public void verifyAddSignData(String data, String signature, String publicKey, final String curveType) throws BlockChainException {
        GDPLogger.debug(StringUtil.decodeString(""));

        CurveParam curveParam;
        // A curveType equal to the decoded constant selects secp256r1; any other value, null
        // included, selects secp256k1.
        if(StringUtil.decodeString("").equals(curveType)) {
            curveParam = EcTools.getCurveParam(CurveParam.SECP256_R1);
        } else {
            curveParam = EcTools.getCurveParam(CurveParam.SECP256_K1);
        }
        Sha256 sha256 = null;
        boolean signTrueFlag = false;
        // If data or signature is null the method returns without throwing, and publicKey is not
        // read at all.
        if (data != null && signature != null) {
            try {
                sha256 = Sha256.from(data.getBytes(StringUtil.decodeString("")));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                throw new BlockChainException(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
            }
            EcSignature ecSignature = new EcSignature(Base58.decode(signature), curveParam);
            EosPublicKey recovered = EcDsa.recoverPubKey(HexUtils.toBytes(sha256.toString()), ecSignature);
            // The holder key is decoded on the curve taken from the signature, matching the curve
            // used for recovery.
            EosPublicKey holderPublicKey = new EosPublicKey(Base58.decode(publicKey), ecSignature.curveParam);
            if(recovered.equals(holderPublicKey)){
                signTrueFlag = true;
            }
            GDPLogger.debug(StringUtil.decodeString("")+signTrueFlag);
            if(!signTrueFlag){
                throw new BlockChainException(IWApiErrorEnum.ERROR_ADD_SIGNATURE_VERIFY_FAIL);
            }
        }
    }
}
