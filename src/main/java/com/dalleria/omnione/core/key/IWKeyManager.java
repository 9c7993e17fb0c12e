package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.data.iw.Privacy;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKeyStoreData;
import com.dalleria.omnione.core.key.data.IWKeyStoreData.KeyElement;
import com.dalleria.omnione.core.key.extend.BaseKeyManager;
import com.dalleria.omnione.core.util.GDPBase58;
import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The file key manager: software keys in a password-protected wallet file.
 */
public class IWKeyManager extends BaseKeyManager {

    /**
     * Opens an existing wallet.
     */
    public IWKeyManager(String walletFile) throws IWException {
        super(walletFile, null);
    }

    /**
     * Opens the wallet, or creates an AES256 wallet; the password is set by the first {@link #unLock}.
     */
    public IWKeyManager(String walletFile, char[] password) throws IWException {
        this(walletFile, password, AESType.AES256);
    }

    /**
     * Opens the wallet, or creates it with the given AES type; the password is set by the first {@link #unLock}.
     */
    public IWKeyManager(String walletFile, char[] password, AESType aesType) throws IWException {
        super(walletFile, aesType);
    }

    /**
     * Checks the old password, gives the wallet a new salt and proxy key for the new password and re-encrypts
     * every private key under the new derived key. A failure after the head is rewritten puts the old wallet back.
     * @param keepUnlocked true leaves the wallet unlocked with the new password; false locks it afterwards
     */
    public void changePassword(char[] oldPassword, char[] newPassword, boolean keepUnlocked, SuccessCallBack callBack) throws IWException {
        // A one-element array lets the listener report back; unLock calls the listener before it
        // returns, and 0 stands for no failure.
        final int[] failure = { 0 };
        OnUnLockListener listener = new OnUnLockListener() {
            @Override
            public void onSuccess() {
                failure[0] = 0;
            }

            @Override
            public void onFail(int errorCode) {
                failure[0] = errorCode;
            }

            @Override
            public void onCancel() {
            }
        };

        // The old password must unlock the wallet first, because every key is decrypted with the
        // derived key this leaves behind.
        unLock(oldPassword, listener);
        if (failure[0] != 0) {
            callBack.failure(errorCodeOf(failure[0]));
            return;
        }

        IWKeyStoreData data = keyStoreFile.getKeyStoreData();
        // This snapshot of the whole wallet holds the old head and the old ciphertexts together,
        // and it is written back if any later step throws.
        String before = data.toJson();
        try {
            // All private keys and ZKP infos are decrypted before the head changes; once the head
            // is replaced, the old derived key can no longer be obtained.
            List<byte[]> privateKeys = new ArrayList<>();
            for (KeyElement element : data.getKeyList()) {
                privateKeys.add(openPrivateKey(element.getPrivateKey()));
            }
            Map<String, byte[]> zkpInfos = new LinkedHashMap<>();
            for (Map.Entry<String, String> info : data.getZkpInfo().entrySet()) {
                zkpInfos.put(info.getKey(), openPrivateKey(info.getValue()));
            }
            // Same AES type, new salt, no proxy key: the wallet now behaves as a new one, and the
            // next unLock sets its password.
            data.setHead(newHead(AESType.valueOf(data.getHead().getEncType())));
            keyStoreFile.write(data);
            // The authenticator must be rebuilt from the new head, and the old derived key
            // dropped, before the new password is set.
            resetAuthenticator();
            lock();
            unLock(newPassword, listener);
            if (failure[0] != 0) {
                throw new IWException(errorCodeOf(failure[0]));
            }

            // Read again after the unlock, which set the proxy key in the head on file; writing
            // the earlier copy would lose it.
            data = keyStoreFile.getKeyStoreData();
            // The indexes match because the key list keeps its order between the two reads.
            for (int i = 0; i < privateKeys.size(); i++) {
                data.getKeyList().get(i).setPrivateKey(sealPrivateKey(privateKeys.get(i)));
                Arrays.fill(privateKeys.get(i), (byte) 0);
            }
            for (Map.Entry<String, byte[]> info : zkpInfos.entrySet()) {
                data.getZkpInfo().put(info.getKey(), sealPrivateKey(info.getValue()));
            }
            keyStoreFile.write(data);
        } catch (IWException e) {
            // Restoring the snapshot brings back a head and ciphertexts that match the old
            // password; the wallet is then left locked.
            IWKeyStoreData old = new IWKeyStoreData();
            old.fromJson(before);
            keyStoreFile.write(old);
            resetAuthenticator();
            lock();
            callBack.failure(errorCodeOf(e.getErrorCode()));
            return;
        }
        if (!keepUnlocked) {
            lock();
        }
        callBack.success();
    }

    /**
     * A claim request, to be signed by {@link #makeProof}: {@code {"did": did, "privacy": privacy}}.
     */
    public String makeRequestVerifiableClaim(String did, Privacy privacy) throws IWException {
        return makeRequestVerifiableClaimCopy(did, privacy, null, null);
    }

    /**
     * A request for a copy of a held claim that discloses only the items of {@code privacy}: the claim request
     * with the members {@code claimId} and {@code verifier}, each left out when null.
     * @param claimId id of the held claim to copy
     * @param verifier DID of the party the copy is for
     */
    public String makeRequestVerifiableClaimCopy(String did, Privacy privacy, String claimId, String verifier) throws IWException {
        JsonObject request = new JsonObject();
        request.addProperty("did", did);
        request.add("privacy", JsonParser.parseString(privacy.toJson()));
        request.addProperty("claimId", claimId);
        request.addProperty("verifier", verifier);
        return new GsonWrapper().toJson(request);
    }

    /**
     * Signs a request with the wallet key {@code keyId}. The request gets the member
     * {@code "proof": {"creator": keyId, "nonce": GDPBase58(nonce)}}; the UTF-8 bytes of that JSON text are signed
     * with {@link #getSign}, and the signature (Base58) is added as {@code proof.signatureValue}. A verifier drops
     * {@code signatureValue} again and recovers the public key from the SHA-256 of the remaining text.
     * @return the signed request JSON
     */
    public String makeProof(String requestJson, String keyId, byte[] nonce) throws IWException {
        JsonObject request = JsonParser.parseString(requestJson).getAsJsonObject();
        JsonObject proof = new JsonObject();
        proof.addProperty("creator", keyId);
        proof.addProperty("nonce", GDPBase58.encode(nonce));
        request.add("proof", proof);
        // Member order and serializer settings must stay as they are, or the verifier's text no
        // longer hashes to the signed value.
        byte[] signature = getSign(keyId, new GsonWrapper().toJson(request).getBytes(StandardCharsets.UTF_8));
        proof.addProperty("signatureValue", Base58.encode(signature));
        return new GsonWrapper().toJson(request);
    }

    /**
     * Stores a claim (its JSON text) in the wallet file.
     * @return true when stored; false when the wallet already holds the same claim
     */
    public boolean addClaim(String claimJson) throws IWException {
        IWKeyStoreData data = keyStoreFile.getKeyStoreData();
        // Duplicates are found by exact text, so the same claim with other spacing or member order
        // is stored again.
        if (data.getClaimList().contains(claimJson)) {
            return false;
        }
        data.getClaimList().add(claimJson);
        keyStoreFile.write(data);
        return true;
    }

    /**
     * Maps a numeric code back to its IWErrorCode; an unknown code becomes the authentication
     * failure.
     */
    private static IWErrorCode errorCodeOf(int code) {
        for (IWErrorCode errorCode : IWErrorCode.values()) {
            if (errorCode.getCode() == code) {
                return errorCode;
            }
        }
        return IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL;
    }
}
