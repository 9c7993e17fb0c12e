package com.dalleria.omnione.core.crypto;

import com.dalleria.omnione.core.exception.IWException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;

/**
 * Client-side crypto helpers: nonces, PBKDF2 key derivation and AES.
 */
public class GDPCryptoHelperClient {
    private static final int NONCE_SIZE = 16;
    private static final String PBKDF2_ALGORITHM = "PBKDF2WithHmacSHA256";
    private static final String AES_TRANSFORMATION = "AES/CBC/PKCS5Padding";

    /**
     * One generator is shared by all instances; SecureRandom may be used from several threads.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    public GDPCryptoHelperClient() {
    }

    /**
     * @return 16 random bytes
     */
    public byte[] generateNonce() throws IWException {
        // A new array each call, so a caller may keep or wipe it without touching any other nonce.
        byte[] nonce = new byte[NONCE_SIZE];
        RANDOM.nextBytes(nonce);
        return nonce;
    }

    /**
     * Derives a key from a password with PBKDF2 (HMAC-SHA-256).
     * @param keyLengthBits length of the derived key in bits
     * @return the derived key; {@code getEncoded()} gives its bytes
     */
    public SecretKey getSecretKeySpecWithPBKDF2(char[] password, byte[] salt, int iterations, int keyLengthBits)
            throws NoSuchAlgorithmException {
        // PBEKeySpec refuses a null or empty salt, or a non-positive iteration count or key
        // length, here, before the try.
        PBEKeySpec spec = new PBEKeySpec(password, salt, iterations, keyLengthBits);
        try {
            // keyLengthBits of 256 gives getEncoded() of 32 bytes; 128 gives 16.
            return SecretKeyFactory.getInstance(PBKDF2_ALGORITHM).generateSecret(spec);
        } catch (InvalidKeySpecException e) {
            // Unchecked, so callers declare only NoSuchAlgorithmException.
            throw new IllegalArgumentException(e);
        } finally {
            // Runs on failure too, so the spec's password characters are cleared either way.
            spec.clearPassword();
        }
    }

    /**
     * AES-CBC with PKCS#5 padding.
     * @param key 16 or 32 bytes
     * @param iv 16 bytes
     */
    public byte[] encrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return aes(Cipher.ENCRYPT_MODE, key, iv, data);
    }

    /**
     * Reverses {@link #encrypt(byte[], byte[], byte[])}.
     */
    public byte[] decrypt(byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        return aes(Cipher.DECRYPT_MODE, key, iv, data);
    }

    private byte[] aes(int mode, byte[] key, byte[] iv, byte[] data) throws GeneralSecurityException {
        // A new Cipher per call, since a Cipher holds state between init and doFinal.
        Cipher cipher = Cipher.getInstance(AES_TRANSFORMATION);
        // A key of a length AES does not take, or an IV other than 16 bytes, fails here with a
        // GeneralSecurityException.
        cipher.init(mode, new SecretKeySpec(key, "AES"), new IvParameterSpec(iv));
        // PKCS#5 padding always adds 1 to 16 bytes: 20 plaintext bytes give 32, and 16 also give
        // 32. On decryption, a wrong key or damaged data usually fails here on the padding.
        return cipher.doFinal(data);
    }
}
