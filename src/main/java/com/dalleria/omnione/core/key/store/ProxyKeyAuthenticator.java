/*
 * Checks a wallet key-store password through a stored "proxy key". The proxy key is a fixed token
 * encrypted under a key that PBKDF2 derives from the password, using the salt and iteration count
 * in the store's head. generateProxyKey writes that ciphertext into the head and saves the file.
 * verifyPassword repeats the derivation, decrypts the stored value and compares it with the token.
 * It reports the outcome only through the KeyManagerCallback.
 */
package com.dalleria.omnione.core.key.store;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManagerImpl.AuthenticatorCallback;
import com.dalleria.omnione.core.key.IWKeyManagerImpl.KeyManagerCallback;
import com.dalleria.omnione.core.key.data.IWHeadElement;
import com.dalleria.omnione.core.key.data.IWKdf;
import com.dalleria.omnione.core.key.data.IWKeyStoreData;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class ProxyKeyAuthenticator implements AuthenticatorCallback {

    private WalletKeyStoreFile keyStoreFile;

    /**
     * The flag is read from the head once, at construction. After that only generateProxyKey sets
     * it, so it can drift from the file if another object changes the head.
     */
    private boolean proxyKeySet;

    public ProxyKeyAuthenticator(WalletKeyStoreFile keyStoreFile) throws IWException {

        this.keyStoreFile = keyStoreFile;
        // If nothing is cached and the store file can't be read, getKeyStoreData throws
        // IWException, so construction fails.
        final IWKeyStoreData keyStoreData = this.keyStoreFile.getKeyStoreData();
        final IWHeadElement head = keyStoreData.getHead();
        this.proxyKeySet = (head.getProxyKey() != null);

    }

    @Override
    public boolean hasProxyKey() {
        return this.proxyKeySet;
    }

    // Encrypts a fixed token with the password-derived key and stores it as the proxy key
    @Override
    public void generateProxyKey(char[] pk) throws IWException {


        byte[] derivedKey = null;
        try {
            IWKeyStoreData keyStoreData = keyStoreFile.getKeyStoreData();
            IWHeadElement head = keyStoreData.getHead();
            // encKeySize is 16 bytes for the one encryption type compared here and 32 bytes for
            // any other.
            int encKeySize = 16;
            if (!head.getEncType().equals(GsonWrapper.decode(""))) {
                encKeySize = 32;
            }
            // Another 16 bytes are derived for the IV, so PBKDF2 is asked for (16+16)*8 = 256 bits
            // or (32+16)*8 = 384 bits.
            int derivedKeySize = encKeySize + 16;
            derivedKey = new GDPCryptoHelperClient().getSecretKeySpecWithPBKDF2(pk, Base58.decode(
                    keyStoreFile.getKeyStoreData().getHead().getSalt()
            ), keyStoreFile.getKeyStoreData().getHead().getIterations(), derivedKeySize * 8).getEncoded();

            // The first encKeySize bytes become the cipher key and the last 16 bytes the IV. The
            // same password, salt and iterations therefore always give the same key and IV, which
            // verifyPassword depends on.
            SecretKeySpec secretKeySpec = new SecretKeySpec(derivedKey, 0, encKeySize, IWKdf.decode(""));
            byte[] iv = Arrays.copyOfRange(derivedKey, encKeySize, derivedKey.length);
            Cipher c = Cipher.getInstance(GsonWrapper.decode(""));
            c.init(Cipher.ENCRYPT_MODE, secretKeySpec, new IvParameterSpec(iv));
            byte[] encrypted = c.doFinal(IWKdf.decode("").getBytes());
            // The Base58 text is what the head stores and what verifyPassword decodes before
            // decrypting.
            String encodedPKStr = Base58.encode(encrypted);
            head.setProxyKey(encodedPKStr);
            keyStoreData.setHead(head);
            // write saves the file and reloads it. proxyKeySet becomes true only if that call
            // returns without throwing.
            this.keyStoreFile.write(keyStoreData);
            this.proxyKeySet = true;


        } catch (NoSuchAlgorithmException e) {
            // Every cryptographic failure maps to the same key-generation error code, so callers
            // can't tell the causes apart.
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL, e);
        } catch (NoSuchPaddingException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL, e);
        } catch (InvalidKeyException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL, e);
        } catch (IllegalBlockSizeException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL, e);
        } catch (BadPaddingException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL, e);
        } catch (InvalidAlgorithmParameterException e) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL, e);
        }
    }

    // Decrypts the stored proxy key; a match with the fixed token proves the password
    @Override
    public void verifyPassword(char[] pk, KeyManagerCallback km) throws IWException {


        byte[] derivedKey = null;
        try {
            // The key size and derivation match generateProxyKey exactly. Any difference would
            // give a different key and IV, so a correct password would never match.
            int encKeySize = 16;
            if (!keyStoreFile.getKeyStoreData().getHead().getEncType().equals(GsonWrapper.decode(""))) {
                encKeySize = 32;
            }
            int derivedKeySize = encKeySize + 16;
            derivedKey = new GDPCryptoHelperClient().getSecretKeySpecWithPBKDF2(pk, Base58.decode(
                    keyStoreFile.getKeyStoreData().getHead().getSalt()
            ), keyStoreFile.getKeyStoreData().getHead().getIterations(), derivedKeySize * 8).getEncoded();

            SecretKeySpec secretKeySpec = new SecretKeySpec(derivedKey, 0, encKeySize, IWKdf.decode(""));
            byte[] ivBytes = Arrays.copyOfRange(derivedKey, encKeySize, derivedKey.length);
            Cipher cipher = Cipher.getInstance(GsonWrapper.decode(""));
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(ivBytes));
            // A wrong password can make decryption throw, or it can yield bytes that differ from
            // the token. Both cases end in the same authentication error.
            byte[] result = cipher.doFinal(Base58.decode(keyStoreFile.getKeyStoreData().getHead().getProxyKey()));
            if (Arrays.equals(result, IWKdf.decode("").getBytes()) == true) {
                // Only the decrypted token is zeroed. derivedKey goes to onAuthenticated
                // unchanged, so the callback receives all encKeySize+16 bytes, key and IV
                // together.
                Arrays.fill(result, (byte) 0);
                km.onAuthenticated(derivedKey);
            } else {
                km.onError(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL.getCode());
            }
        } catch (Exception e) {
            // Every exception here is reported through km.onError instead of being thrown, so this
            // method's declared IWException never comes from this block.
            km.onError(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL.getCode());
        }
    }

    @Override
    public void unlockWithData(char[] pk, byte[] data, KeyManagerCallback km) throws IWException {
    }

    @Override
    public void unlock(char[] pk, byte[] salt, KeyManagerCallback km) throws IWException {
    }


}
