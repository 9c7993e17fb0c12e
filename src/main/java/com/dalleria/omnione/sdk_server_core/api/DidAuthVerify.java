/*
 * Checks a DID authentication assertion and returns the signer's DID document as read from the
 * chain. The input arrives either plain or, for encrypted profiles, decrypted through the caller's
 * EncDec interface. One path has the on-chain contract check the assertion (verifyWithBlockchain).
 * The other checks the signature here by recovering a public key from it (verifyWithLocal). Both
 * paths end by checking the additional signatures with AddSignDataUtil against the same DID
 * document.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.data.did.AddSignData;
import com.dalleria.omnione.core.data.did.DIDAssertion;
import com.dalleria.omnione.core.data.did.DIDAssertionType;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.iw.profile.EncryptTypeEnum;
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
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.convert.DidTbl;
import com.dalleria.omnione.sdk_server_core.data.DidAuthEncParam;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;
import com.dalleria.omnione.sdk_server_core.util.AddSignDataUtil;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

public class DidAuthVerify {

    /**
     * encParam is passed on as the base data for the contract path, so its key, server info and
     * account name drive that call.
     */
    public DIDs verify(DidAuthEncParam encParam, boolean isBlockchainVerify) throws BlockChainException {
        String verifyStr = null;
        if (EncryptTypeEnum.getEnum(encParam.getProfileResult().getEncryptType()) == EncryptTypeEnum.NONE) {
            verifyStr = encParam.getProfileResult().getData();
        } else {
            verifyStr = encParam.getEncDecInterface().dec(encParam.getEncDecParam(), encParam.getServerInfo(), encParam.getKeyManager(), encParam.getMainKeyId());
        }

        DIDs dids = null;
        if (isBlockchainVerify) {
            dids = verifyWithBlockchain(encParam, verifyStr);
        } else {
            dids = verifyWithLocal(encParam.getServerInfo(), verifyStr);
        }

        return dids;
    }

    /**
     * Takes JSON that is already plain; the flag picks the contract path or the local signature
     * check.
     */
    public DIDs verify(IWApiBaseData baseData, String verifyStr, boolean isBlockchainVerify) throws BlockChainException {
        DIDs dids = null;
        if (isBlockchainVerify) {
            dids = verifyWithBlockchain(baseData, verifyStr);
        } else {
            dids = verifyWithLocal(baseData.getServerInfo(), verifyStr);
        }

        return dids;
    }

    public DIDs verifyWithBlockchain(IWApiBaseData baseData, String didAuthDefJson) throws BlockChainException {
        DIDDefaultAssertion didDefaultAssertion = DIDAssertion.parsingDidAuth(didAuthDefJson);

        AddSignData addSignData = didDefaultAssertion.getAddSignData();
        List<AddSignData> addSignDataList = didDefaultAssertion.getAddSignDataList();


        Key key = baseData.getKey();
        ServerInfo serverInfo = baseData.getServerInfo();
        EosContractApi accessControlApi = null;

        // Only DEFAULT-type assertions are sent to the contract; any other type goes to
        // verifyWithLocal with the original JSON.
        if (didDefaultAssertion.getType().equals(DIDAssertionType.DEFAULT.getType())) {
            accessControlApi = new EosContractApi() {
            };
        } else {
            return verifyWithLocal(serverInfo, didAuthDefJson);
        }

        // The additional signatures are stripped before the contract call and checked locally
        // afterwards against the DID document.
        didDefaultAssertion.setAddSignData(null);
        didDefaultAssertion.setAddSignDataList(null);

        accessControlApi.verifydidauth(serverInfo, key,didDefaultAssertion, baseData.getAccountName());

        String didStr = didDefaultAssertion.getId();
        EosDataApi eosDataApi = new EosDataApi();

        // Only the first row returned for the DID is used; an empty result raises CODE_100002.
        List<DidTbl> didTblList = eosDataApi.getDID(serverInfo, didStr).getDataList();
        if(didTblList.isEmpty()){
            throw new BlockChainException(BlockChainExceptionCode.CODE_100002);
        }
        DidTbl didTblInfo = didTblList.get(0);
        DIDs dids = didTblInfo.getDidDocument();

        String type = didDefaultAssertion.getProof().getType();
        //AddSignData.publicKeyBase58 검증
        CurveParam curveParam = OmniVersion.decode("").equals(type) ? EcTools.getCurveParam(CurveParam.SECP256_R1) : EcTools.getCurveParam(CurveParam.SECP256_K1);
        // The curve chosen above also checks the additional signatures: a proof type equal to the
        // OmniVersion.decode value selects secp256r1, and any other type, null included, selects
        // secp256k1.
        AddSignDataUtil addSignDataUtil = new AddSignDataUtil();
        addSignDataUtil.verifyAddSignData(addSignData, addSignDataList, dids, curveParam);

        return dids;
    }

    public DIDs verifyWithLocal(ServerInfo serverInfo, String didAuthDefJson) throws BlockChainException {
        DIDDefaultAssertion didDefaultAssertion = DIDAssertion.parsingDidAuth(didAuthDefJson);

        AddSignData addSignData = didDefaultAssertion.getAddSignData();
        List<AddSignData> addSignDataList = didDefaultAssertion.getAddSignDataList();

        String didStr = didDefaultAssertion.getId();
        EosDataApi eosDataApi = new EosDataApi();

        List<DidTbl> didTblList = eosDataApi.getDID(serverInfo, didStr).getDataList();
        if(didTblList.isEmpty()){
            throw new BlockChainException(BlockChainExceptionCode.CODE_100002);
        }
        DidTbl didTblInfo = didTblList.get(0);
        DIDs dids = didTblInfo.getDidDocument();

        Proof proof = didDefaultAssertion.getProof();

        // The proof is rebuilt with only created, creator and nonce, and the additional signatures
        // are cleared, so the hashed JSON leaves out type, signatureValue and the additional
        // signatures; a valid signature has to be over that same form.
        Proof tempProof = new Proof();
        tempProof.setCreated(proof.getCreated());
        tempProof.setCreator(proof.getCreator());
        tempProof.setNonce(proof.getNonce());

        // This replaces the proof on the parsed object itself; the original stays in the local
        // proof variable for the checks below.
        didDefaultAssertion.setProof(tempProof);
        didDefaultAssertion.setAddSignData(null);
        didDefaultAssertion.setAddSignDataList(null);

        byte[] sha256Digest = null;

        String didDefaultAssertionProof = didDefaultAssertion.toJson();

        try {
            // The charset name comes from StringUtil.decode, the same source the V2 verifier uses
            // for its hash.
            sha256Digest = Sha256.from(didDefaultAssertionProof.getBytes(StringUtil.decode(""))).getBytes();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BlockChainException(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
        }

        String type = proof.getType();
        CurveParam curveParam = OmniVersion.decode("").equals(type) ? EcTools.getCurveParam(CurveParam.SECP256_R1) : EcTools.getCurveParam(CurveParam.SECP256_K1);
        EcSignature ecSignature1 = new EcSignature(Base58.decode(proof.getSignatureValue()),curveParam);
        // Rather than verifying against a given key, the public key is recovered from the digest
        // and the signature, then compared with the DID document's key.
        EosPublicKey fromSigPubKey = EcDsa.recoverPubKey(sha256Digest, ecSignature1);

        EosPublicKey didAuthPublicKey = null;
        // The expected key is the document entry whose id equals proof.creator, so creator must be
        // written in the same form as the document's key ids.
        for(PublicKey didPublicKey : dids.getPublicKey()){
            if(proof.getCreator().equals(didPublicKey.getId())) {
                didAuthPublicKey = new EosPublicKey(Base58.decode(didPublicKey.getPublicKeyBase58()), curveParam);

            }
        }

        // A recovered key that differs from the document key ends in
        // ERROR_USER_SIGNATURE_VERIFICATION_FAILED before the additional signatures are looked at.
        if (!fromSigPubKey.equals(didAuthPublicKey)) {
            throw new BlockChainException(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED);
        }

        AddSignDataUtil addSignDataUtil = new AddSignDataUtil();
        addSignDataUtil.verifyAddSignData(addSignData, addSignDataList, dids, curveParam);

        return dids;
    }
}
