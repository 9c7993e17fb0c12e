/*
 * Builds a signed profile document as JSON. The profile is wrapped in a CommonProfile with the
 * issuer as id. Its Proof carries a creation time, a random nonce and a creator made from the
 * issuer and the main key id. The JSON of that wrapper is signed with the main key through the
 * base data's key manager. Only after signing are the proof type and the Base58 signature added
 * and the wrapper serialized again, so the signature covers a proof holding just created, nonce
 * and creator.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.iw.VerifiableClaim;
import com.dalleria.omnione.core.data.iw.profile.CommonProfile;
import com.dalleria.omnione.core.data.iw.profile.EncryptTypeEnum;
import com.dalleria.omnione.core.data.iw.profile.Profile;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.sdk_server_core.OmniVersion;
import com.dalleria.omnione.sdk_server_core.cache.DelayedEntry;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Date;

public class DidAuthProfileApi {
    public String makeProfile(IWApiBaseData baseData, Profile profile, String iss) throws BlockChainException {
        // Delegates with a default sign type taken from DelayedEntry.decode; the type is written
        // into the proof only after signing, so it is not part of the signed bytes.
        return makeProfile(baseData, profile, iss, DelayedEntry.decode(""));
    }
    public String makeProfile(IWApiBaseData baseData, Profile profile, String iss, String signType) throws BlockChainException {
        CommonProfile commonProfile = new CommonProfile();

        // Only profiles whose encryption type is not NONE get the main public key attached; key
        // manager failures are rethrown as BlockChainException with the same code and message.
        if (profile.getEncryptType() != EncryptTypeEnum.NONE.getVal()) {
            try {
                String publicKeyBase58 = baseData.getKeyManager().getPublicKey(baseData.getMainKeyId());
                profile.setPublicKey(publicKeyBase58);
            } catch (IWException e) {
                e.printStackTrace();
                throw new BlockChainException(e.getErrorCode(), e.getErrorMsg());
            }
        }
        profile.setType(OmniVersion.decode(""));

        commonProfile.setProfile(profile);
        commonProfile.setId(iss);
        Proof proof = new Proof();
        proof.setCreated(VerifiableClaim.dateToString(new Date()));

        // The nonce is the SHA-256 of 20 bytes drawn from SecureRandom, so each call gets a fresh
        // value.
        byte[] nonceBytes = new byte[20];
        SecureRandom secureRandom = null;
        try {
            secureRandom = SecureRandom.getInstance(DelayedEntry.decode(""));
            secureRandom.nextBytes(nonceBytes);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        proof.setNonce(Sha256.from(nonceBytes).toString());
        proof.setCreator(iss + OmniVersion.decode("") + baseData.getMainKeyId());
        commonProfile.setProof(proof);

        // This is serialized before type and signatureValue are set; moving those setters above
        // this line would change the bytes that get signed.
        String profileCertJson = commonProfile.toJson();

        byte[] sig = new byte[0];
        try {
            sig = baseData.getKeyManager().getSign(baseData.getMainKeyId(), profileCertJson.getBytes(DelayedEntry.decode("")));
        } catch (IWException e) {
            e.printStackTrace();
            throw new BlockChainException(e.getErrorCode(), e.getErrorMsg());
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            throw new BlockChainException(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION);
        }
        proof.setType(signType);
        proof.setSignatureValue(Base58.encode(sig));
        commonProfile.setProof(proof);
        return commonProfile.toJson();
    }

}
