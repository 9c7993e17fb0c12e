/*
 * Verifies a DID authentication assertion against a version-2 DID document fetched from the chain.
 * verifyWithLocal reads the document for the assertion's id, then checks the single proof and each
 * entry of the proofs list. For each proof, the assertion is hashed with that proof cut down to
 * created, creator and nonce. A public key is recovered from the proof's signature and compared
 * with the key the document lists for the proof's creator. The proof fields are swapped on the
 * parsed assertion and restored after serialization, so several proofs can be checked in turn on
 * one object.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.data.did.DIDAssertion;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.sdk_server_core.OmniVersion;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.DidMulTbl;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DidAuthVerifyV2 {

    private Logger logger = LoggerFactory.getLogger(DidAuthVerifyV2.class);

    /**
     * Only the local check is done; with isBlockchainVerify set, nothing is checked and null is
     * returned.
     */
    public DIDs verify(IWApiBaseData baseData, String didAuthDefJson, boolean isBlockchainVerify) throws BlockChainException {
        DIDs dids = null;
        if (isBlockchainVerify) {
            // not support
        } else {
            dids = verifyWithLocal(baseData.getServerInfo(), didAuthDefJson);
        }
        return dids;
    }

    public DIDs verifyWithLocal(ServerInfo serverInfo, String didAuthDefJson) throws BlockChainException {
        DIDDefaultAssertion didDefaultAssertion = DIDAssertion.parsingDidAuth(didAuthDefJson);

        DIDs dids = findDIDsByDID(serverInfo, didDefaultAssertion.getId());
        verifyDIDAuthProof(didDefaultAssertion, dids);

        return dids;
    }

    public void verifyDIDAuthProof(DIDDefaultAssertion didDefaultAssertion, DIDs dids) throws BlockChainException {
        Proof proof = didDefaultAssertion.getProof();
        List<Proof> proofs = didDefaultAssertion.getProofs();

        // At least one of proof or proofs must be present, or verification fails; when both are
        // present each is checked, and the first failure stops the rest.
        if (proof == null && (proofs == null || proofs.isEmpty())) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED);
        }
        if (proof != null) {
            verifyProof(proof, didDefaultAssertion, dids);
        }

        if (proofs != null && !proofs.isEmpty()) {
            for (Proof subProof : proofs) {
                verifyProof(subProof, didDefaultAssertion, dids);
            }
        }
    }

    public DIDs findDIDsByDID(ServerInfo serverInfo, String did) throws BlockChainException {
        EosDataApi eosDataApi = new EosDataApi();

        // Uses the DIDV2 table and only its first row; an empty result raises CODE_100002.
        List<DidMulTbl> didMulTblList = eosDataApi.getDIDV2(serverInfo, did).getDataList();
        if(didMulTblList.isEmpty()){
            throw new BlockChainException(BlockChainExceptionCode.CODE_100002);
        }
        DidMulTbl didMulTblInfo = didMulTblList.get(0);
        return didMulTblInfo.getDidDocument();
    }

    private void verifyProof(Proof targetProof, DIDDefaultAssertion didDefaultAssertion, DIDs dids) throws BlockChainException {
        Proof tempProof = new Proof();
        tempProof.setCreated(targetProof.getCreated());
        tempProof.setCreator(targetProof.getCreator());
        tempProof.setNonce(targetProof.getNonce());

        Proof signedProof = didDefaultAssertion.getProof();
        List<Proof> signedProofs = didDefaultAssertion.getProofs();
        // proofs is cleared as well, so the JSON hashed for one proof holds none of the others.
        didDefaultAssertion.setProof(tempProof);
        didDefaultAssertion.setProofs(null);

        byte[] sha256Digest = null;
        String didDefaultAssertionProof = didDefaultAssertion.toJson();
        // These are restored right after serializing and ahead of any exception below, so the
        // caller's loop still sees the original proof and list.
        didDefaultAssertion.setProof(signedProof);
        didDefaultAssertion.setProofs(signedProofs);
        try {
            sha256Digest = Sha256.from(didDefaultAssertionProof.getBytes(StringUtil.decode(""))).getBytes();
        } catch (UnsupportedEncodingException e) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
        }

        // The curve follows the same rule as in DidAuthVerify: the OmniVersion.decode value means
        // secp256r1, and anything else means secp256k1.
        String type = targetProof.getType();
        CurveParam curveParam = OmniVersion.decode("").equals(type) ? EcTools.getCurveParam(CurveParam.SECP256_R1) :
                EcTools.getCurveParam(CurveParam.SECP256_K1);

        EcSignature ecSignature1 = new EcSignature(Base58.decode(targetProof.getSignatureValue()), curveParam);
        EosPublicKey fromSigPubKey = EcDsa.recoverPubKey(sha256Digest, ecSignature1);

        EosPublicKey didAuthPublicKey = null;
        // An authentication entry with its own non-empty publicKeyBase58 is used directly;
        // otherwise the matching id is looked up in verificationMethod, and that key is read with
        // the proof's curve.
        for (PublicKey didPublicKey : dids.getAuthentication()) {
            // 기존 did 구조 대응을 위한 코드
            if (targetProof.getCreator().equals(didPublicKey.getId()) && didPublicKey.getPublicKeyBase58() != null && !didPublicKey.getPublicKeyBase58().equals("")) {
                // This key is built without the curve parameter, unlike the verificationMethod
                // branch.
                didAuthPublicKey = new EosPublicKey(Base58.decode(didPublicKey.getPublicKeyBase58()));
                break;
            }

            // did 스펙이 변경된 이후의 key를 찾는 코드
            for (PublicKey fullPublicKey : dids.getVerificationMethod()) {
                if (targetProof.getCreator().equals(didPublicKey.getId()) && targetProof.getCreator().equals(fullPublicKey.getId())) {
                    didAuthPublicKey = new EosPublicKey(Base58.decode(fullPublicKey.getPublicKeyBase58()), curveParam);
                    break;
                }
            }
        }

        // No key for the creator in either place raises ERROR_NOT_EXIST_KEY, which is separate
        // from a signature mismatch.
        if (didAuthPublicKey == null) throw new BlockChainException(IWApiErrorEnum.ERROR_NOT_EXIST_KEY);

        GDPLogger.debug(StringUtil.decode("") + didAuthPublicKey);
        GDPLogger.debug(OmniVersion.decode("") + fromSigPubKey);

        // A recovered key that differs from the document key fails with
        // ERROR_USER_SIGNATURE_VERIFICATION_FAILED.
        if (!fromSigPubKey.equals(didAuthPublicKey)) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED);
        }
    }
}
