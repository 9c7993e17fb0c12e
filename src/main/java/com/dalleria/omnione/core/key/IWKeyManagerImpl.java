/*
 * Keeps a wallet's keys in a file and does the software cryptography for them. A password check
 * through the authenticator yields a derived key that stays in memory until lock; sealPrivateKey
 * and openPrivateKey use it to encrypt and decrypt each private key and each ZKP entry, so every
 * path that reads or writes a secret must run after a successful unLock. Each change reads the
 * whole key store data from the file, edits it and writes it back. Signing, ECIES and RSA
 * encryption work on keys looked up by id. A new wallet gets its head in the constructor and its
 * password at the first unlock.
 */
package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha512;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWHeadElement;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.key.data.IWKeyStoreData;
import com.dalleria.omnione.core.key.data.IWKeyStoreData.KeyElement;
import com.dalleria.omnione.core.key.store.KeyStoreFacade;
import com.dalleria.omnione.core.key.store.ProxyKeyAuthenticator;
import com.dalleria.omnione.core.key.store.WalletKeyStoreFile;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import org.spongycastle.crypto.agreement.ECDHBasicAgreement;
import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ECPublicKeyParameters;
import org.spongycastle.util.BigIntegers;

/**
 * The file wallet: keys kept in a {@link WalletKeyStoreFile}, private keys encrypted under the key derived from the
 * password, the password checked by a {@link ProxyKeyAuthenticator}.
 */
public abstract class IWKeyManagerImpl implements IWKeyManagerInterface {

    /**
     * Checks a password against the wallet and hands on the derived key.
     */
    public interface AuthenticatorCallback {
        /**
         * unLock uses this to tell a wallet whose password was never set, with no proxy key in its
         * head, from one that already has a password.
         */
        boolean hasProxyKey();

        /**
         * Called only on that first unlock; the password given here becomes the wallet's password.
         */
        void generateProxyKey(char[] password) throws IWException;

        /**
         * The result comes back through the callback; the one built by unlockCallback keeps the
         * derived key on success.
         */
        void verifyPassword(char[] password, KeyManagerCallback callback) throws IWException;

        void unlockWithData(char[] password, byte[] data, KeyManagerCallback callback) throws IWException;

        void unlock(char[] password, byte[] salt, KeyManagerCallback callback) throws IWException;
    }

    /**
     * Outcome of a password check.
     */
    public interface KeyManagerCallback {
        /**
         * @param derivedKey AES key followed by a 16-byte IV
         */
        void onAuthenticated(byte[] derivedKey);

        /**
         * The code is an IWErrorCode code number; it goes unchanged to the listener's onFail, and
         * changePassword maps it back to the enum.
         */
        void onError(int errorCode);
    }

    /**
     * Salt length in bytes for a new head; the head stores it Base58-encoded.
     */
    private static final int SALT_SIZE = 16;
    /**
     * Recorded in each new head together with the salt.
     */
    private static final int PBKDF2_ITERATIONS = 10000;
    /**
     * The derived key, the ECIES digest and the RSA key material all split the same way: the AES
     * key first, then a 16-byte IV.
     */
    private static final int IV_SIZE = 16;
    /**
     * Modulus size in bits for generated RSA keys. With OAEP-SHA-1 it can wrap up to 256 - 42 =
     * 214 bytes, which is enough for the 48-byte key and IV of rsaEncrypt.
     */
    private static final int RSA_KEY_SIZE = 2048;
    private static final String RSA_WRAP_TRANSFORMATION = "RSA/ECB/OAEPWithSHA-1AndMGF1Padding";

    /**
     * Each access re-reads the key store data and each change writes the whole data back, so an
     * edit has to go through getKeyStoreData and then write.
     */
    protected final WalletKeyStoreFile keyStoreFile;
    /**
     * Replaced by resetAuthenticator whenever the head on file changes, so that it reads the
     * current salt and proxy key.
     */
    protected AuthenticatorCallback authenticator;

    /** Key derived from the password while unlocked; null while locked. */
    private byte[] derivedKey;

    /**
     * Opens the wallet, or creates it with an empty key list and no password when it is missing.
     * @param walletPath wallet file name (".wallet" is added when missing)
     * @param aesType AES type of a new wallet; null opens an existing wallet only
     */
    protected IWKeyManagerImpl(String walletPath, AESType aesType) throws IWException {
        keyStoreFile = new WalletKeyStoreFile(walletPath);
        // A null aesType never creates a file. An existing file is opened as it is, whatever
        // aesType says.
        if (aesType != null && !keyStoreFile.exists()) {
            IWKeyStoreData data = new IWKeyStoreData();
            // The new wallet has a salt but no proxy key, so the first unLock sets the password.
            data.setHead(newHead(aesType));
            keyStoreFile.write(data);
        }
        // Built after the write so that the authenticator sees the head just created.
        resetAuthenticator();
    }

    /**
     * A head with a new random salt and no proxy key.
     */
    protected IWHeadElement newHead(AESType aesType) {
        // Every new head gets fresh random bytes, including the head changePassword makes.
        byte[] salt = new byte[SALT_SIZE];
        new SecureRandom().nextBytes(salt);
        IWHeadElement head = new IWHeadElement();
        // The enum name is stored here; changePassword reads it back with AESType.valueOf.
        head.setEncType(aesType.name());
        head.setSalt(Base58.encode(salt));
        head.setIterations(PBKDF2_ITERATIONS);
        return head;
    }

    /**
     * Builds the authenticator from the wallet head as it is now on file.
     */
    protected void resetAuthenticator() throws IWException {
        // Reads the head from keyStoreFile. The same instance is also handed to KeyStoreFacade
        // through a static setter.
        authenticator = new ProxyKeyAuthenticator(keyStoreFile);
        KeyStoreFacade.setAuthenticator(authenticator);
    }

    @Override
    public void unLock(char[] password, OnUnLockListener listener) throws IWException {
        // No proxy key means no password yet: the given password is set first and then checked
        // like any other.
        if (!authenticator.hasProxyKey()) {
            try {
                authenticator.generateProxyKey(password);
            } catch (IWException e) {
                // A failure to set the password is reported to the listener rather than thrown,
                // and verifyPassword is skipped.
                listener.onFail(e.getErrorCode());
                return;
            }
            // Rebuilt so that the authenticator reads the head again after generateProxyKey has
            // run.
            resetAuthenticator();
        }
        // The listener learns the result through the callback; exceptions thrown by verifyPassword
        // go to the caller.
        authenticator.verifyPassword(password, unlockCallback(listener));
    }

    /**
     * The callback of a password check: keeps the derived key and reports to the listener.
     */
    protected KeyManagerCallback unlockCallback(final OnUnLockListener listener) {
        return new KeyManagerCallback() {
            @Override
            public void onAuthenticated(byte[] key) {
                // Copied, so the authenticator's buffer and this one can be wiped separately; lock
                // zeroes this copy.
                derivedKey = Arrays.copyOf(key, key.length);
                listener.onSuccess();
            }

            @Override
            public void onError(int errorCode) {
                listener.onFail(errorCode);
            }
        };
    }

    protected boolean isUnLock() {
        return derivedKey != null;
    }

    protected void lock() {
        if (derivedKey != null) {
            // Zeroed before the reference is dropped, so the key bytes do not stay in the array.
            Arrays.fill(derivedKey, (byte) 0);
            derivedKey = null;
        }
    }

    /**
     * Encrypts a private key (or a stored ZKP info holding private keys) under the derived key.
     */
    protected String sealPrivateKey(byte[] plain) throws IWException {
        checkUnLock();
        // For example, a 48-byte derived key splits into a 32-byte AES key and a 16-byte IV. The
        // same key and IV seal every entry.
        int keySize = derivedKey.length - IV_SIZE;
        try {
            // The result is Base58 text, the form kept in the key list and in the ZKP map.
            return Base58.encode(new GDPCryptoHelperClient().encrypt(Arrays.copyOf(derivedKey, keySize),
                    Arrays.copyOfRange(derivedKey, keySize, derivedKey.length), plain));
        } catch (Exception e) {
            // Any exception from the helper becomes AES_ENCRYPT_FAIL, with the cause kept.
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_AES_ENCRYPT_FAIL, e);
        }
    }

    /**
     * Decrypts a private key sealed by {@link #sealPrivateKey}.
     */
    protected byte[] openPrivateKey(String sealed) throws IWException {
        checkUnLock();
        // Must use the same split as sealPrivateKey. After a password change the split follows the
        // new derived key, so entries sealed under the old one fail with AES_DECRYPT_FAIL.
        int keySize = derivedKey.length - IV_SIZE;
        try {
            return new GDPCryptoHelperClient().decrypt(Arrays.copyOf(derivedKey, keySize),
                    Arrays.copyOfRange(derivedKey, keySize, derivedKey.length), Base58.decode(sealed));
        } catch (Exception e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_AES_DECRYPT_FAIL, e);
        }
    }

    private void checkUnLock() throws IWException {
        if (!isUnLock()) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
        }
    }

    /**
     * Reads the file on each call and returns the first element with the id, or null.
     */
    private KeyElement findKey(String keyId) throws IWException {
        for (KeyElement element : keyStoreFile.getKeyStoreData().getKeyList()) {
            if (element.getKeyId().equals(keyId)) {
                return element;
            }
        }
        return null;
    }

    /**
     * Same as findKey, except that an unknown id is an error.
     */
    private KeyElement getKey(String keyId) throws IWException {
        KeyElement element = findKey(keyId);
        if (element == null) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_NOT_EXIST);
        }
        return element;
    }

    private static boolean isRsa(int algType) {
        return algType == IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue();
    }

    /**
     * 1 selects secp256r1; every other value, secp256k1 included, maps to 0.
     */
    private static int curveType(int algType) {
        return algType == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue() ? 1 : 0;
    }

    @Override
    public void generateRandomKey(String keyId, int algType) throws IWException {
        // Checked before a key is generated, because addKey must seal the private key. addKey
        // repeats the duplicate check.
        checkUnLock();
        if (isExistKey(keyId)) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_ALREADY_EXIST);
        }
        if (isRsa(algType)) {
            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(RSA_KEY_SIZE);
                KeyPair keyPair = kpg.generateKeyPair();
                addKey(new IWKey(keyId, algType, keyPair.getPublic(), keyPair.getPrivate()));
            } catch (GeneralSecurityException e) {
                // A missing RSA provider surfaces as an invalid algorithm type.
                throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE, e);
            }
        } else if (algType == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue()
                || algType == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue()) {
            // Makes a random private key on the curve chosen by curveType.
            EosPrivateKey privateKey = new EosPrivateKey(curveType(algType));
            addKey(new IWKey(keyId, algType, privateKey.getPublicKey(), privateKey));
        } else {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE);
        }
    }

    @Override
    public void addKey(IWKey key) throws IWException {
        // Sealing needs the derived key, so a locked wallet is refused before anything is written.
        checkUnLock();
        if (isExistKey(key.getKeyId())) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_ALREADY_EXIST);
        }
        KeyElement element;
        if (isRsa(key.getAlgType())) {
            // Stores the Base58 of the public key's X.509 encoding, which rsaEncrypt decodes
            // again, and the sealed encoded private key.
            element = new KeyElement(key.getKeyId(), key.getAlgType(), Base58.encode(key.getPubKey().getEncoded()),
                    sealPrivateKey(key.getPriKey().getEncoded()));
        } else {
            // Stores the EC private key in its string form as UTF-8 bytes; getEosPrivateKey
            // rebuilds the key from that string.
            element = new KeyElement(key.getKeyId(), key.getAlgType(), Base58.encode(key.getEosPubKey().getBytes()),
                    sealPrivateKey(key.getEosPriKey().toString().getBytes(StandardCharsets.UTF_8)));
        }
        // The data is read after sealing and the element is appended at the end, so getKeyIdList
        // lists keys in the order they were added.
        IWKeyStoreData data = keyStoreFile.getKeyStoreData();
        data.getKeyList().add(element);
        keyStoreFile.write(data);
    }

    @Override
    public void removeKey(String keyId) throws IWException {
        // Removing needs no decryption, but the wallet must still be unlocked.
        checkUnLock();
        IWKeyStoreData data = keyStoreFile.getKeyStoreData();
        // removeIf drops every element with the id; false means that none matched.
        if (!data.getKeyList().removeIf(element -> element.getKeyId().equals(keyId))) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_NOT_EXIST);
        }
        keyStoreFile.write(data);
    }

    @Override
    public List<String> getKeyIdList() throws IWException {
        List<String> keyIds = new ArrayList<>();
        for (KeyElement element : keyStoreFile.getKeyStoreData().getKeyList()) {
            keyIds.add(element.getKeyId());
        }
        return keyIds;
    }

    @Override
    public String getPublicKey(String keyId) throws IWException {
        KeyElement element = findKey(keyId);
        return element == null ? null : element.getPublicKey();
    }

    @Override
    public CurveParam getKeyCurveParam(String keyId) throws IWException {
        KeyElement element = findKey(keyId);
        // RSA keys have no curve, so they get the same null answer as an unknown id.
        if (element == null || isRsa(element.getAlgType())) {
            return null;
        }
        return EcTools.getCurveParam(curveType(element.getAlgType()));
    }

    @Override
    public boolean isExistKey(String keyId) throws IWException {
        return findKey(keyId) != null;
    }

    @Override
    public String getAlgoType(String keyId) throws IWException {
        KeyElement element = findKey(keyId);
        if (element == null) {
            return null;
        }
        if (isRsa(element.getAlgType())) {
            return "Rsa";
        }
        // Any non-RSA type other than secp256r1 is reported as Secp256k1, which matches curveType.
        return curveType(element.getAlgType()) == 1 ? "Secp256r1" : "Secp256k1";
    }

    /**
     * The wallet's EC private key of the key id (unlocked wallets only).
     */
    protected EosPrivateKey getEosPrivateKey(String keyId) throws IWException {
        // Throws for an unknown id; openPrivateKey throws when the wallet is locked.
        KeyElement element = getKey(keyId);
        if (isRsa(element.getAlgType())) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE);
        }
        return new EosPrivateKey(new String(openPrivateKey(element.getPrivateKey()), StandardCharsets.UTF_8));
    }

    /**
     * Software signature with the wallet key: 65-byte recoverable ECDSA over SHA-256 of the message.
     * @param rsEach32 retry until r and s are each exactly 32 bytes in signed big-endian form
     */
    protected byte[] signWithWalletKey(String keyId, byte[] message, boolean rsEach32) throws IWException {
        EosPrivateKey privateKey = getEosPrivateKey(keyId);
        // Only the digest is signed, so a verifier hashes the same bytes with SHA-256.
        byte[] digest = Sha256.from(message).getBytes();
        byte[] signature = EcDsa.sign(digest, privateKey);
        // Layout: byte 0 is the header, r is at 1..32 and s at 33..64. Each pass signs the digest
        // again until both checks pass; with rsEach32 false the first signature is returned.
        while (rsEach32 && !(isFull32(signature, 1) && isFull32(signature, 33))) {
            signature = EcDsa.sign(digest, privateKey);
        }
        return signature;
    }

    /**
     * True when the 32 bytes at offset are exactly 32 bytes in signed big-endian form: a top byte
     * of 0x01..0x7F, or 0x00 followed by a byte of 0x80 or above. A top byte of 0x80 needs a 33rd
     * sign byte, and 0x00 0x05 shrinks to 31 bytes, so both are rejected.
     */
    private static boolean isFull32(byte[] signature, int offset) {
        return signature[offset] > 0 || (signature[offset] == 0 && signature[offset + 1] < 0);
    }

    @Override
    public byte[] getECIESEncryptBytes(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType) throws IWException {
        return ecies(keyId, sharedInfo, peerPublicKeyBase58, data, aesType, true);
    }

    @Override
    public byte[] getECIESDecryptBytes(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType) throws IWException {
        return ecies(keyId, sharedInfo, peerPublicKeyBase58, data, aesType, false);
    }

    /**
     * ECIES as the HSM managers do it: AES key and IV from SHA-256 (AES128) or SHA-512 (AES256) of
     * sharedInfo ‖ ECDH secret (x-coordinate) of the own key and the peer point on the key's curve.
     */
    private byte[] ecies(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType, boolean encrypt) throws IWException {
        // Uses the own private key, so the wallet must be unlocked; only AES128 and AES256 are
        // accepted.
        checkUnLock();
        if (aesType != AESType.AES128 && aesType != AESType.AES256) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_OUT_OF_RANGE_VALUE);
        }
        EosPrivateKey privateKey = getEosPrivateKey(keyId);
        CurveParam curveParam = privateKey.getCurveParam();

        byte[] sharedSecret;
        try {
            ECDHBasicAgreement agreement = new ECDHBasicAgreement();
            // The private key bytes are read as an unsigned integer on the key's own curve, and
            // the peer point is decoded on that same curve.
            agreement.init(new ECPrivateKeyParameters(new BigInteger(1, privateKey.getBytes()), curveParam.getDomain()));
            BigInteger x = agreement.calculateAgreement(new ECPublicKeyParameters(
                    curveParam.getCurve().decodePoint(Base58.decode(peerPublicKeyBase58)), curveParam.getDomain()));
            // The x-coordinate is left-padded to 32 bytes, so an x with leading zero bytes still
            // gives a 32-byte secret.
            sharedSecret = BigIntegers.asUnsignedByteArray(32, x);
        } catch (RuntimeException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL, e);
        }

        // The seed is sharedInfo followed by the secret; an empty sharedInfo leaves only the 32
        // secret bytes.
        byte[] seed = new byte[sharedInfo.length + sharedSecret.length];
        System.arraycopy(sharedInfo, 0, seed, 0, sharedInfo.length);
        System.arraycopy(sharedSecret, 0, seed, sharedInfo.length, sharedSecret.length);
        // AES128: SHA-256 gives 32 bytes, with the key at 0..15 and the IV at 16..31. AES256:
        // SHA-512 gives 64 bytes, with the key at 0..31 and the IV at 32..47; the last 16 bytes
        // are not taken.
        byte[] digest = aesType == AESType.AES128 ? Sha256.from(seed).getBytes() : Sha512.from(seed).getBytes();
        int keySize = aesType == AESType.AES256 ? 32 : 16;
        byte[] aesKey = Arrays.copyOf(digest, keySize);
        byte[] aesIv = Arrays.copyOfRange(digest, keySize, keySize + IV_SIZE);
        try {
            GDPCryptoHelperClient helper = new GDPCryptoHelperClient();
            return encrypt ? helper.encrypt(aesKey, aesIv, data) : helper.decrypt(aesKey, aesIv, data);
        } catch (Exception e) {
            throw new IWException(encrypt ? IWErrorCode.ERR_CODE_KEYMANAGER_AES_ENCRYPT_FAIL
                    : IWErrorCode.ERR_CODE_KEYMANAGER_AES_DECRYPT_FAIL, e);
        } finally {
            // Wiped whether the AES step succeeds or throws.
            Arrays.fill(sharedSecret, (byte) 0);
            Arrays.fill(seed, (byte) 0);
            Arrays.fill(digest, (byte) 0);
            Arrays.fill(aesKey, (byte) 0);
        }
    }

    /**
     * Layout: RSA-OAEP (SHA-1, modulus length) of AES key ‖ IV, then the AES encryption of the data.
     */
    @Override
    public byte[] rsaEncrypt(String keyId, byte[] data, AESType aesType) throws IWException {
        // Only the public key is used, so this works on a locked wallet as well.
        KeyElement element = getKey(keyId);
        if (!isRsa(element.getAlgType())) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE);
        }
        // 48 random bytes for AES256 and 32 for any other type: the key first, then the last 16
        // bytes as the IV.
        byte[] keyAndIv = new byte[(aesType == AESType.AES256 ? 32 : 16) + IV_SIZE];
        new SecureRandom().nextBytes(keyAndIv);
        int keySize = keyAndIv.length - IV_SIZE;
        try {
            PublicKey publicKey = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base58.decode(element.getPublicKey())));
            Cipher cipher = Cipher.getInstance(RSA_WRAP_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // For a 2048-bit key the wrapped block is 256 bytes, the modulus length, so a receiver
            // splits the result at that point.
            byte[] wrapped = cipher.doFinal(keyAndIv);
            byte[] body = new GDPCryptoHelperClient().encrypt(Arrays.copyOf(keyAndIv, keySize),
                    Arrays.copyOfRange(keyAndIv, keySize, keyAndIv.length), data);
            byte[] result = Arrays.copyOf(wrapped, wrapped.length + body.length);
            System.arraycopy(body, 0, result, wrapped.length, body.length);
            return result;
        } catch (Exception e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_RSA_ENCRYPT_FAIL, e);
        } finally {
            // The plain key and IV are wiped on success and on failure alike.
            Arrays.fill(keyAndIv, (byte) 0);
        }
    }

    @Override
    public CredentialDefinitionInfo getCredDefInfo(String credDefId) throws ZkpException, IWException {
        // An id that was never stored throws ZkpException before any decryption; a stored one
        // needs an unlocked wallet.
        return ZkpGsonWrapper.getGson().fromJson(getZkpInfo(credDefId), CredentialDefinitionInfo.class);
    }

    @Override
    public RevocationRegistryDefinitionInfo getRevRegInfoById(String revRegId) throws ZkpException, IWException {
        return ZkpGsonWrapper.getGson().fromJson(getZkpInfo(revRegId), RevocationRegistryDefinitionInfo.class);
    }

    @Override
    public RevocationRegistryDefinitionInfo getRevRegInfo(String revRegId) throws ZkpException, IWException {
        return getRevRegInfoById(revRegId);
    }

    @Override
    public void addCredDefInfo(CredentialDefinitionInfo info) throws IWException {
        // Keyed by the credential definition's id; storing the same id again replaces the earlier
        // entry.
        putZkpInfo(info.getCredentialDefinition().getId(), ZkpGsonWrapper.getGson().toJson(info));
    }

    @Override
    public void addRevRegInfo(RevocationRegistryDefinitionInfo info) throws IWException {
        // Keyed by the registry's id; a repeated id replaces the earlier entry.
        putZkpInfo(info.getRevocationRegistryInfo().getId(), ZkpGsonWrapper.getGson().toJson(info));
    }

    private String getZkpInfo(String id) throws ZkpException, IWException {
        // The map holds sealed JSON; changePassword re-seals each entry under the new key.
        String sealed = keyStoreFile.getKeyStoreData().getZkpInfo().get(id);
        if (sealed == null) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, "no ZKP info stored under " + id);
        }
        return new String(openPrivateKey(sealed), StandardCharsets.UTF_8);
    }

    private void putZkpInfo(String id, String json) throws IWException {
        IWKeyStoreData data = keyStoreFile.getKeyStoreData();
        // Sealed in the same way as a private key, because this JSON holds private keys.
        data.getZkpInfo().put(id, sealPrivateKey(json.getBytes(StandardCharsets.UTF_8)));
        keyStoreFile.write(data);
    }
}
