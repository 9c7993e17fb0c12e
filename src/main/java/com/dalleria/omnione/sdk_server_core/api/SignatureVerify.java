/*
 * Checks the signatures on a DID document given as JSON by recovering the signer's public key from
 * each signature and comparing it with the registered key whose id equals the proof's creator.
 * checkProofByDids takes the registered keys from the submitted document itself. checkProof takes
 * them from the first DID document found on chain for the same id through EosDataApi.getDIDV2.
 * Both need at least one proof, check the single proof and then every listed proof, and return the
 * parsed document, throwing BlockChainException on the first failure.
 */
package com.dalleria.omnione.sdk_server_core.api;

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
import com.dalleria.omnione.sdk_server_core.OmniVersion;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.DidMulTbl;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class SignatureVerify {
    public DIDs checkProofByDids(String data) throws BlockChainException {
        DIDs dids = new DIDs(data);
        Proof proof = dids.getProof();
        List<Proof> proofs = dids.getProofs();

        // Having neither a proof nor a non-empty proofs list counts as a verification failure, not
        // as a pass.
        if (proof == null && (proofs == null || proofs.isEmpty())) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED);
        }
        if (proof != null) {
            verifyProof(proof, dids, dids.getVerificationMethod());
        }
        if (proofs != null && !proofs.isEmpty()) {
            for (Proof proof2 : proofs) {
                verifyProof(proof2, dids, dids.getVerificationMethod());
            }
        }
        return dids;
    }

    public DIDs checkProof(IWApiBaseData requestData, String data) throws BlockChainException {
        DIDs dids = new DIDs(data);
        Proof proof = dids.getProof();
        List<Proof> proofs = dids.getProofs();
        String id = dids.getId();
        // Only the first on-chain record is used. An empty result throws CODE_100002 before any
        // proof is examined.
        List<DidMulTbl> dataList = new EosDataApi().getDIDV2(requestData.getServerInfo(), id).getDataList();
        if (dataList.isEmpty()) {
            throw new BlockChainException(BlockChainExceptionCode.CODE_100002);
        }
        DIDs dids2 = dataList.get(0).getDidDocument();

        if (proof == null && (proofs == null || proofs.isEmpty())) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED);
        }
        if (proof != null) {
            // The signed bytes come from the submitted dids, while the keys they are checked
            // against come from the on-chain dids2.
            verifyProof(proof, dids, dids2.getVerificationMethod());
        }
        if (proofs != null && !proofs.isEmpty()) {
            for (Proof proof2 : proofs) {
                verifyProof(proof2, dids, dids2.getVerificationMethod());
            }
        }
        return dids;
    }

    private void verifyProof(Proof proof, DIDs dids, List<PublicKey> publicKeyList) throws BlockChainException {
        // The copy keeps only created, creator and nonce, so type and signatureValue are left out
        // of the JSON that was signed.
        Proof clonedProof = new Proof();
        clonedProof.setCreated(proof.getCreated());
        clonedProof.setCreator(proof.getCreator());
        clonedProof.setNonce(proof.getNonce());

        Proof signedProof = dids.getProof();
        List<Proof> signedProofs = dids.getProofs();
        // While toJson runs, the document carries only this stripped copy and no proofs list, so
        // each proof, single or listed, is checked against the document with its own stripped copy
        // in the single proof slot. The original proof and proofs are put back right after
        // serialization.
        dids.setProof(clonedProof);
        dids.setProofs(null);

        String tbsData = dids.toJson();
        dids.setProof(signedProof);
        dids.setProofs(signedProofs);
        Sha256 sha256 = null;
        try {
            // The charset name comes from StringUtil.decodeString, and an unknown charset is
            // reported as ERROR_UNSUPPORTED_ENCODING_EXCEPTION.
            sha256 = Sha256.from(tbsData.getBytes(StringUtil.decodeString("")));
        } catch (UnsupportedEncodingException e) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
        }
        String type = proof.getType();
        // the proof type selects the curve used for signature recovery
        CurveParam curveParam = null;
        // Only the one type value from OmniVersion.decodeString selects SECP256_R1, and any other
        // type, null included, falls back to SECP256_K1. The chosen curve is also used to decode
        // the registered key below, so both sides of the comparison use the same curve.
        if (OmniVersion.decodeString("").equals(type)) {
            curveParam = EcTools.getCurveParam(CurveParam.SECP256_R1);
        } else {
            curveParam = EcTools.getCurveParam(CurveParam.SECP256_K1);
        }
        EcSignature ecSignature = new EcSignature(Base58.decode(proof.getSignatureValue()), curveParam);
        // Verification works by recovery: the public key is derived from the SHA-256 digest and
        // the Base58-decoded signature rather than checked against a given key.
        EosPublicKey pubRecover = EcDsa.recoverPubKey(sha256.getBytes(), ecSignature);

        EosPublicKey pub = null;
        // When several entries share the creator id, the last match wins. When none matches, pub
        // stays null.
        for (PublicKey publicKey : publicKeyList) {
            if (proof.getCreator().equals(publicKey.getId())) {
                pub = new EosPublicKey(Base58.decode(publicKey.getPublicKeyBase58()), curveParam);
            }
        }
        // The recovered key must equal the registered key for the creator; otherwise the whole
        // check fails with ERROR_USER_SIGNATURE_VERIFICATION_FAILED.
        if (!pubRecover.equals(pub)) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED);
        }
    }
}
