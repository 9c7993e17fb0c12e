package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;

import java.util.List;

/**
 * A password-protected key wallet: keys are added, listed and used for signing and encryption once unlocked.
 */
public interface IWKeyManagerInterface {

    /**
     * Result of {@link #unLock}; called before {@code unLock} returns.
     */
    interface OnUnLockListener {
        /**
         * In the file wallet, the derived key is already kept when this is called.
         */
        void onSuccess();

        /**
         * @param attemptCount the {@link IWErrorCode#getCode()} value of the failure
         */
        void onFail(int attemptCount);

        void onCancel();
    }

    /**
     * Result of a password change.
     */
    interface SuccessCallBack {
        /**
         * In the file wallet, this is called only after the re-encrypted wallet is on file.
         */
        void success();

        /**
         * Called instead of success, never both.
         */
        void failure(IWErrorCode error);
    }

    /**
     * Checks the password and unlocks the wallet; the first unlock of a new wallet sets its password.
     */
    void unLock(char[] password, OnUnLockListener listener) throws IWException;

    /**
     * Makes a new key of the given {@link IWKey.ALGORITHM_TYPE} value and stores it.
     */
    void generateRandomKey(String keyId, int algType) throws IWException;

    /**
     * Stores a key made elsewhere under its own id.
     */
    void addKey(IWKey key) throws IWException;

    /**
     * Removes the key with the id; the file wallet throws when there is none.
     */
    void removeKey(String keyId) throws IWException;

    /**
     * @return the key ids in wallet order
     */
    List<String> getKeyIdList() throws IWException;

    /**
     * @return Base58 of the compressed point (EC) or of the X.509 encoding (RSA); null for an unknown key id
     */
    String getPublicKey(String keyId) throws IWException;

    /**
     * @return the curve of an EC key; null for an RSA or unknown key
     */
    CurveParam getKeyCurveParam(String keyId) throws IWException;

    boolean isExistKey(String keyId) throws IWException;

    /**
     * @return the key type name ({@code Secp256k1}, {@code Secp256r1} or {@code Rsa}); null for an unknown key id
     */
    String getAlgoType(String keyId) throws IWException;

    /**
     * @return the 65-byte recoverable signature (header, r, s) over SHA-256 of the data
     */
    byte[] getSign(String keyId, byte[] data) throws IWException;

    /**
     * @throws IWException if the signature is not the key's signature of the data
     */
    void verifySign(String keyId, byte[] data, byte[] signature) throws IWException;

    /**
     * Both sides reach the same AES key from their own private key and the other's public key, so
     * the peer decrypts with the same sharedInfo and AES type.
     */
    byte[] getECIESEncryptBytes(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType) throws IWException;

    /**
     * Reverses the peer's getECIESEncryptBytes: pass the peer's public key, not your own.
     */
    byte[] getECIESDecryptBytes(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType) throws IWException;

    /**
     * Encrypts data for the RSA key: RSA-OAEP(AES key ‖ IV) followed by AES(data).
     */
    byte[] rsaEncrypt(String keyId, byte[] data, AESType aesType) throws IWException;

    /**
     * @return the stored ZKP credential definition (with its private keys) of the id
     * @throws ZkpException if none is stored under the id
     */
    CredentialDefinitionInfo getCredDefInfo(String credDefId) throws ZkpException, IWException;

    /**
     * @return the stored revocation registry (with its private key) of the revocation registry id
     * @throws ZkpException if none is stored under the id
     */
    RevocationRegistryDefinitionInfo getRevRegInfoById(String revRegId) throws ZkpException, IWException;

    /**
     * Same as {@link #getRevRegInfoById}.
     */
    RevocationRegistryDefinitionInfo getRevRegInfo(String revRegId) throws ZkpException, IWException;

    /**
     * Stores a ZKP credential definition under its id.
     */
    void addCredDefInfo(CredentialDefinitionInfo info) throws IWException;

    /**
     * Stores a revocation registry under its revocation registry id.
     */
    void addRevRegInfo(RevocationRegistryDefinitionInfo info) throws IWException;
}
