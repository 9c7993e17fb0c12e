/*
 * Exercises the file-backed wallet key manager inside a temporary directory. Most tests build one
 * or more IWKeyManager instances on a wallet path and open them by passing a random 48-byte
 * derived key straight to the callback from unlockCallback. They then drive key generation,
 * signing, ECIES, RSA wrapping and claim handling. Results are checked against independent paths:
 * recovering the EC public key from a signature, decrypting with the JDK RSA cipher, or rereading
 * the wallet file through WalletKeyStoreFile. The last two tests go through unLock with the
 * password instead and check the failure codes it reports.
 */
package com.dalleria.omnione.core.key;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.iw.Privacy;
import com.dalleria.omnione.core.data.iw.Unprotected;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.key.data.IWKeyStoreData;
import com.dalleria.omnione.core.key.store.WalletKeyStoreFile;
import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The wallet rules behind the password wall: each manager is handed a derived key the way
 * {@code KeyManagerCallback.onAuthenticated} hands it on after a password check.
 */
class IWKeyManagerTest {

    /**
     * Shared by every wallet in this class; reopening constructors that omit it still open through
     * the derived key rather than through this password.
     */
    private static final char[] PASSWORD = "pw".toCharArray();
    /**
     * Integer codes taken from the key manager's algorithm enum, the form generateRandomKey takes
     * as its type argument.
     */
    private static final int K1 = IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue();
    private static final int R1 = IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue();
    private static final int RSA = IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue();

    /**
     * JUnit supplies a fresh empty directory for each test, so wallet files written by one test
     * are never seen by another.
     */
    @TempDir
    Path dir;

    /**
     * JUnit builds a new instance per test method, so each test gets its own random 48 bytes.
     * Within a test every manager, including a reopened one, is opened with this same key, which
     * the reopening tests rely on to read keys stored earlier.
     */
    private final byte[] derivedKey = new byte[48];

    IWKeyManagerTest() {
        new SecureRandom().nextBytes(derivedKey);
    }

    /** Result of an unLock, as the CLI listeners see it. */
    private static class Outcome implements IWKeyManagerInterface.OnUnLockListener {
        /**
         * success stays false unless onSuccess runs and failCode stays 0 unless onFail runs, so a
         * test can tell which callback fired.
         */
        boolean success;
        int failCode;

        @Override
        public void onSuccess() {
            success = true;
        }

        @Override
        public void onFail(int code) {
            failCode = code;
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Opens a manager without the password path: the derived key goes directly to the callback the
     * manager builds around the listener. The assertion fails the test unless onSuccess was
     * called, and the same instance is returned so construction, opening and use fit in one
     * expression.
     */
    private <T extends IWKeyManagerImpl> T unlocked(T manager) {
        Outcome outcome = new Outcome();
        manager.unlockCallback(outcome).onAuthenticated(derivedKey);
        assertTrue(outcome.success);
        return manager;
    }

    private String wallet(String name) {
        return dir.resolve(name).toString();
    }

    /**
     * Hashes the data with SHA-256 and recovers the signer's EC public key from the signature on
     * the key's own curve; comparing the result with publicKey proves which key signed without
     * calling verify.
     */
    private static EosPublicKey recover(IWKeyManagerInterface manager, String keyId, byte[] data, byte[] signature) throws IWException {
        CurveParam curve = manager.getKeyCurveParam(keyId);
        return EcDsa.recoverPubKey(Sha256.from(data).getBytes(), new EcSignature(signature, curve));
    }

    /**
     * Rebuilds the public key object from the Base58 text the manager reports, on the same curve,
     * so it can be compared for equality with a recovered key.
     */
    private static EosPublicKey publicKey(IWKeyManagerInterface manager, String keyId) throws IWException {
        return new EosPublicKey(Base58.decode(manager.getPublicKey(keyId)), manager.getKeyCurveParam(keyId));
    }

    @Test
    void signsRecoverablyAndVerifiesOnK1AndR1() throws Exception {
        IWKeyManager manager = unlocked(new IWKeyManager(wallet("sign"), PASSWORD));
        manager.generateRandomKey("k1", K1);
        manager.generateRandomKey("r1", R1);
        // getAlgoType reports the curve name as text, not the integer code passed in.
        assertEquals("Secp256k1", manager.getAlgoType("k1"));
        assertEquals("Secp256r1", manager.getAlgoType("r1"));
        byte[] data = "message".getBytes(StandardCharsets.UTF_8);

        for (String keyId : List.of("k1", "r1")) {
            byte[] signature = manager.getSign(keyId, data);
            // Signatures are 65 bytes, one byte more than the two 32-byte halves sliced from the
            // full signature below.
            assertEquals(65, signature.length);
            assertEquals(publicKey(manager, keyId), recover(manager, keyId, data, signature));
            // verifySign returns nothing on success and reports a mismatch only by throwing, as
            // the next line checks with altered data.
            manager.verifySign(keyId, data, signature);
            IWException e = assertThrows(IWException.class, () -> manager.verifySign(keyId, "other".getBytes(), signature));
            assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL.getCode(), e.getErrorCode());
        }

        byte[] full = manager.signWithWalletKey("k1", data, true);
        // toByteArray keeps 32 bytes only when the slice has no redundant leading 0x00 or 0xFF
        // sign byte; a slice starting 00 10 would shrink to 31. Byte 0 is skipped, so each 32-byte
        // half after it must fill its full width.
        assertEquals(32, new BigInteger(Arrays.copyOfRange(full, 1, 33)).toByteArray().length);
        assertEquals(32, new BigInteger(Arrays.copyOfRange(full, 33, 65)).toByteArray().length);
    }

    @Test
    void signingGoesThroughBothHookFamilies() throws Exception {
        // Distinct one-byte marks show which override produced the result.
        byte[] lunaMark = { 1 };
        byte[] hsmMark = { 2 };
        // Overrides only sign. Key id k is never generated, so getting the mark back shows getSign
        // reached the hook without a stored key.
        IWKeyManager luna = unlocked(new IWKeyManager(wallet("luna"), PASSWORD) {
            @Override
            protected byte[] sign(String keyId, byte[] message) {
                return lunaMark;
            }
        });
        // Overrides only signMessage, the other hook that getSign can go through.
        IWKeyManager hsm = unlocked(new IWKeyManager(wallet("hsm"), PASSWORD) {
            @Override
            protected byte[] signMessage(String keyId, byte[] msg) {
                return hsmMark;
            }
        });
        assertArrayEquals(lunaMark, luna.getSign("k", new byte[1]));
        assertArrayEquals(hsmMark, hsm.getSign("k", new byte[1]));
    }

    @Test
    void keyRulesAndLock() throws Exception {
        // Built but not opened, so the first key operation must fail with the locked code.
        IWKeyManager manager = new IWKeyManager(wallet("rules"), PASSWORD);
        IWException locked = assertThrows(IWException.class, () -> manager.generateRandomKey("a", K1));
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED.getCode(), locked.getErrorCode());

        unlocked(manager).generateRandomKey("a", K1);
        // The id check comes first: reusing a with a different curve still fails as already
        // existing.
        IWException twice = assertThrows(IWException.class, () -> manager.generateRandomKey("a", R1));
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_ALREADY_EXIST.getCode(), twice.getErrorCode());
        // A type code the manager rejects; the failed call must leave no key b behind, as the null
        // public key below confirms.
        IWException badType = assertThrows(IWException.class, () -> manager.generateRandomKey("b", 2));
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE.getCode(), badType.getErrorCode());
        assertNull(manager.getPublicKey("b"));
    }

    @Test
    void importedPrivateKeyTextIsStoredEncryptedAndSignsAfterReopening() throws Exception {
        // The key is round-tripped through its text form, so the key added is one parsed from text
        // rather than the generated object.
        EosPrivateKey original = new EosPrivateKey(1);
        EosPrivateKey imported = new EosPrivateKey(original.toString());
        unlocked(new IWKeyManager(wallet("import"), PASSWORD))
                .addKey(new IWKey("imp", R1, imported.getPublicKey(), imported));

        // The wallet path gets a .wallet suffix on disk, and the raw file must not contain the
        // private key's text form anywhere.
        String walletText = new String(Files.readAllBytes(dir.resolve("import.wallet")), StandardCharsets.UTF_8);
        assertFalse(walletText.contains(original.toString()));

        // Reopened through the password-less constructor and opened with the same derived key, the
        // manager must still expose the imported public key and sign with the matching private
        // key.
        IWKeyManager reopened = unlocked(new IWKeyManager(wallet("import")));
        assertEquals(Base58.encode(original.getPublicKey().getBytes()), reopened.getPublicKey("imp"));
        byte[] data = "imported".getBytes(StandardCharsets.UTF_8);
        assertEquals(original.getPublicKey(), recover(reopened, "imp", data, reopened.getSign("imp", data)));
    }

    @Test
    void removedKeyIsGoneFromTheWallet() throws Exception {
        IWKeyManager manager = unlocked(new IWKeyManager(wallet("remove"), PASSWORD));
        manager.generateRandomKey("a", K1);
        manager.generateRandomKey("b", R1);
        manager.removeKey("a");

        // A new manager on the same file, left locked, already lists only b, so the removal
        // reached the disk and reading ids and public keys needs no unlock.
        IWKeyManager reopened = new IWKeyManager(wallet("remove"));
        assertEquals(List.of("b"), reopened.getKeyIdList());
        assertNull(reopened.getPublicKey("a"));
        // Removing an id that is already gone is an error, not a no-op.
        IWException e = assertThrows(IWException.class, () -> manager.removeKey("a"));
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_NOT_EXIST.getCode(), e.getErrorCode());
    }

    @Test
    void eciesRoundTripBetweenTwoWallets() throws Exception {
        // Two separate wallets with one secp256k1 key each; each side pairs its own private key
        // with the other side's public key.
        IWKeyManager alice = unlocked(new IWKeyManager(wallet("alice"), PASSWORD));
        IWKeyManager bob = unlocked(new IWKeyManager(wallet("bob"), PASSWORD));
        alice.generateRandomKey("a", K1);
        bob.generateRandomKey("b", K1);
        byte[] sharedInfo = { 9, 8, 7 };
        byte[] plain = "secret text".getBytes(StandardCharsets.UTF_8);

        // Every AES variant must round-trip: bob decrypts with alice's public key and the same
        // shared info, mirroring the encrypt call.
        for (AESType aesType : AESType.values()) {
            byte[] sealed = alice.getECIESEncryptBytes("a", sharedInfo, bob.getPublicKey("b"), plain, aesType);
            assertFalse(Arrays.equals(plain, sealed));
            assertArrayEquals(plain, bob.getECIESDecryptBytes("b", sharedInfo, alice.getPublicKey("a"), sealed, aesType));
        }
        // A peer public key string that is not a valid key fails while deriving the shared secret.
        IWException e = assertThrows(IWException.class,
                () -> alice.getECIESEncryptBytes("a", sharedInfo, "1111", plain, AESType.AES128));
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL.getCode(), e.getErrorCode());
    }

    @Test
    void rsaEncryptWrapsAnAesKeyForTheRsaKey() throws Exception {
        IWKeyManager manager = unlocked(new IWKeyManager(wallet("rsa"), PASSWORD));
        manager.generateRandomKey("rsa", RSA);
        byte[] plain = "did document".getBytes(StandardCharsets.UTF_8);
        // The sealed layout checked below is a 256-byte RSA block first, then AES ciphertext.
        byte[] sealed = manager.rsaEncrypt("rsa", plain, AESType.AES128);

        // Read straight from the file, independent of the manager's in-memory state; the RSA key
        // is the only key, hence index 0.
        IWKeyStoreData data = new WalletKeyStoreFile(wallet("rsa")).getKeyStoreData();
        // openPrivateKey turns the stored protected private key into PKCS#8 bytes that the JDK RSA
        // key factory accepts.
        PrivateKey privateKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(manager.openPrivateKey(data.getKeyList().get(0).getPrivateKey())));
        // The wrapped block must use OAEP with SHA-1 and MGF1 for this JDK cipher to open it.
        Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPWithSHA-1AndMGF1Padding");
        cipher.init(Cipher.DECRYPT_MODE, privateKey);
        // A 256-byte block means a 2048-bit modulus. It holds 32 bytes: a 16-byte AES key followed
        // by a 16-byte IV, split that way for the decrypt call below.
        byte[] keyAndIv = cipher.doFinal(Arrays.copyOf(sealed, 256));
        assertEquals(32, keyAndIv.length);
        assertArrayEquals(plain, new GDPCryptoHelperClient().decrypt(Arrays.copyOf(keyAndIv, 16),
                Arrays.copyOfRange(keyAndIv, 16, 32), Arrays.copyOfRange(sealed, 256, sealed.length)));
    }

    @Test
    void claimRequestIsSignedWithTheWalletKeyAndClaimsPersist() throws Exception {
        IWKeyManager manager = unlocked(new IWKeyManager(wallet("claim"), PASSWORD));
        manager.generateRandomKey("k1", K1);
        // A single unprotected privacy entry, whose type must appear in the request JSON as
        // ageOver19.
        Unprotected age = new Unprotected();
        age.setType(Unprotected.Type.AGE_OVER_19.value());
        age.setValue("yes");
        Privacy privacy = new Privacy();
        privacy.setUnprotected(List.of(age));
        // The nonce must come back Base58-encoded inside the proof object.
        byte[] nonce = new GDPCryptoHelperClient().generateNonce();

        String request = manager.makeRequestVerifiableClaim("did:x:1", privacy);
        // makeProof takes the request JSON and returns it with a proof object added.
        JsonObject signed = JsonParser.parseString(manager.makeProof(request, "k1", nonce)).getAsJsonObject();
        assertEquals("did:x:1", signed.get("did").getAsString());
        assertEquals("ageOver19", signed.getAsJsonObject("privacy").getAsJsonArray("unprotected").get(0)
                .getAsJsonObject().get("type").getAsString());
        JsonObject proof = signed.getAsJsonObject("proof");
        assertArrayEquals(nonce, Base58.decode(proof.get("nonce").getAsString()));
        // The signature covers the JSON without signatureValue. Removing that field and
        // reserializing with GsonWrapper must give exactly the signed bytes, or the recovered key
        // would differ.
        byte[] signature = Base58.decode(proof.remove("signatureValue").getAsString());
        byte[] signedBytes = new GsonWrapper().toJson(signed).getBytes(StandardCharsets.UTF_8);
        assertEquals(publicKey(manager, "k1"), recover(manager, "k1", signedBytes, signature));

        // addClaim reports a duplicate by returning false instead of throwing, and the file reread
        // below keeps a single copy.
        assertTrue(manager.addClaim("{\"id\":\"c1\"}"));
        assertFalse(manager.addClaim("{\"id\":\"c1\"}"));
        IWKeyStoreData reopened = new WalletKeyStoreFile(wallet("claim")).getKeyStoreData();
        assertEquals(List.of("{\"id\":\"c1\"}"), reopened.getClaimList());
    }

    @Test
    void newWalletStopsAtTheBlankProxyKeyCipher() throws Exception {
        // A new wallet opened through unLock with the password rather than through the derived-key
        // callback.
        IWKeyManager manager = new IWKeyManager(wallet("wall-new"), PASSWORD);
        Outcome outcome = new Outcome();
        manager.unLock(PASSWORD, outcome);
        assertFalse(outcome.success);
        // On a new wallet the failure carries the key-generation code, and the manager stays
        // locked.
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_KEYGEN_FAIL.getCode(), outcome.failCode);
        assertFalse(manager.isUnLock());
    }

    @Test
    void existingWalletUnlockAndPasswordChangeStopAtTheBlankProxyKeyCipher() throws Exception {
        // Creates the wallet file, then overwrites the proxy key in its stored head with 16
        // Base58-encoded bytes and saves it back.
        new IWKeyManager(wallet("wall-old"), PASSWORD);
        WalletKeyStoreFile file = new WalletKeyStoreFile(wallet("wall-old"));
        IWKeyStoreData data = file.getKeyStoreData();
        data.getHead().setProxyKey(Base58.encode(new byte[16]));
        file.write(data);

        IWKeyManager manager = new IWKeyManager(wallet("wall-old"), PASSWORD);
        Outcome outcome = new Outcome();
        // For this existing wallet the same unLock path fails with the authentication code instead
        // of the key-generation code.
        manager.unLock(PASSWORD, outcome);
        assertFalse(outcome.success);
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL.getCode(), outcome.failCode);

        // A one-element array lets the anonymous callback record the error; the assertion after
        // the call expects failure to have run before changePassword returned.
        IWErrorCode[] failure = new IWErrorCode[1];
        new IWKeyManager(wallet("wall-old")).changePassword(PASSWORD, "new".toCharArray(), true,
                new IWKeyManagerInterface.SuccessCallBack() {
                    @Override
                    public void success() {
                    }

                    @Override
                    public void failure(IWErrorCode error) {
                        failure[0] = error;
                    }
                });
        assertEquals(IWErrorCode.ERR_CODE_KEYMANAGER_DEFAULTKEYSTORE_AUTHENTICATE_FAIL, failure[0]);
    }
}
