/*
 * Drives IWDIDManager against a real IWKeyManager wallet and document files in a JUnit temporary
 * directory, and checks the results by rebuilding what a verifier would. Before each test, the
 * wallet is unlocked and given two secp256k1 keys, k1 and k2. A document for a new DID holding
 * only k1 is then created, signed by k1 with a fixed nonce and saved, and the read, add and
 * assertion calls that follow see that saved document. Signatures are checked by recovering a
 * public key from the SHA-256 of the proof-stripped JSON and comparing it with the wallet's k1.
 * Failures are checked by their IWErrorCode.
 */
package com.dalleria.omnione.core.key;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalleria.omnione.core.data.did.DIDAssertionType;
import com.dalleria.omnione.core.data.did.DIDToken;
import com.dalleria.omnione.core.data.did.DIDTokenAssertion;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.v2.KeyType;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.util.GDPBase58;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The DID document rules of {@link IWDIDManager} with an unlocked wallet (handed its derived key as
 * {@code KeyManagerCallback.onAuthenticated} does after a password check, which the hidden strings stop).
 */
class IWDIDManagerTest {

    /**
     * The algorithm code for the curve behind the Secp256k1VerificationKey2018 type that the
     * document reports.
     */
    private static final int K1 = IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue();
    /**
     * A fixed nonce, so tests can compare the proof's nonce with GDPBase58.encode(NONCE) and swap
     * in a different one.
     */
    private static final byte[] NONCE = {1, 2, 3, 4};

    @TempDir
    Path dir;

    private IWKeyManager km;
    private IWDIDManager manager;
    private String did;

    @BeforeEach
    void setUp() throws Exception {
        km = new IWKeyManager(dir.resolve("w").toString(), "pw".toCharArray());
        // 48 random bytes are handed directly to onAuthenticated, which unlocks the wallet without
        // the password check. The listener methods stay empty because only the unlock is needed.
        byte[] derivedKey = new byte[48];
        new SecureRandom().nextBytes(derivedKey);
        km.unlockCallback(new IWKeyManagerInterface.OnUnLockListener() {
            public void onSuccess() { }
            public void onFail(int code) { }
            public void onCancel() { }
        }).onAuthenticated(derivedKey);
        km.generateRandomKey("k1", K1);
        km.generateRandomKey("k2", K1);
        // The document base path is 'doc' in the temp dir; saveToFile writes it as doc.did, which
        // the first test checks.
        manager = new IWDIDManager(dir.resolve("doc").toString());
        did = manager.genDID();
        // Create, sign with k1 and save must happen in this order, because the reads and the
        // duplicate checks in the tests depend on the file existing.
        manager.saveToFile(manager.makeProof(manager.makeRequestDIDsCreate(did, List.of("k1"), km), "k1", NONCE, km));
    }

    private static List<String> keyIds(String json) {
        return ids(new DIDs(json).getPublicKey());
    }

    private static List<String> ids(List<PublicKey> keys) {
        return keys.stream().map(PublicKey::getId).collect(Collectors.toList());
    }

    @Test
    void createAddDeleteKeepTheDocumentKeys() throws Exception {
        assertTrue(dir.resolve("doc.did").toFile().exists());
        DIDs doc = new DIDs(manager.makeRequestDIDsRead());
        assertEquals(did, doc.getId());
        assertEquals(List.of(did + "#k1"), keyIds(doc.toJson()));
        assertEquals(did + "#k1", doc.getAuthentication().get(0).getId());
        assertEquals(km.getPublicKey("k1"), doc.getPublicKey().get(0).getPublicKeyBase58());
        assertEquals("Secp256k1VerificationKey2018", doc.getPublicKey().get(0).getType());

        // Creating again on the saved DID fails with FILE_ALREADY_EXIST.
        IWException exists = assertThrows(IWException.class, () -> manager.makeRequestDIDsCreate(did, List.of("k1"), km));
        assertEquals(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_ALREADY_EXIST.getCode(), exists.getErrorCode());

        // Add only returns the new document. The test saves it, and the second add then finds k2
        // already present.
        String added = manager.makeRequestDIDsAdd("k2", km);
        assertEquals(List.of(did + "#k1", did + "#k2"), keyIds(added));
        manager.saveToFile(added);
        IWException twice = assertThrows(IWException.class, () -> manager.makeRequestDIDsAdd("k2", km));
        assertEquals(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_ALREADY_EXIST.getCode(), twice.getErrorCode());

        // Deleting k2 removes it from both the key list and the authentication list, leaving one
        // entry in each.
        DIDs deleted = new DIDs(manager.makeRequestDIDsDelete("k2"));
        assertEquals(List.of(did + "#k1"), keyIds(deleted.toJson()));
        assertEquals(1, deleted.getAuthentication().size());
    }

    /** The verifiers' rule: the signature covers the document with a proof of created, creator and nonce only. */
    @Test
    void makeProofSignsWhatTheVerifierRebuilds() throws Exception {
        DIDs signed = new DIDs(manager.makeRequestDIDsRead());
        Proof proof = signed.getProof();
        assertEquals(did + "#k1", proof.getCreator());
        assertEquals(GDPBase58.encode(NONCE), proof.getNonce());
        assertEquals("Secp256k1VerificationKey2018", proof.getType());

        // The proof is swapped for a copy holding only created, creator and nonce. The JSON must
        // then lack 'type', giving the same content makeProof signed.
        signed.setProof(unsigned(proof));
        assertNull(JsonParser.parseString(signed.toJson()).getAsJsonObject().get("proof").getAsJsonObject().get("type"));
        assertSignedByK1(signed.toJson(), proof);
    }

    @Test
    void tokenAssertionSignsItsProofLikeTheOthers() throws Exception {
        DIDToken token = new DIDToken();
        token.fromJson("{\"toDid\":\"did:omn:to\",\"quantity\":\"5\"}");
        DIDTokenAssertion signed = new DIDTokenAssertion();
        // The token assertion's proof is stripped the same way and must verify against k1, so
        // document and token signing follow one rule.
        signed.fromJson(manager.makeDIDTokenAssertion(DIDAssertionType.TOKEN_TRANS, "k1", token, NONCE, km));
        Proof proof = signed.getProof();
        signed.setProof(unsigned(proof));
        assertSignedByK1(signed.toJson(), proof);
    }

    /** A v2 key of both kinds goes into a document that has no verification method list yet. */
    @Test
    void v2AddOfBothKindsStartsTheMissingList() throws Exception {
        // A separate base path, doc2, keeps this v2 document apart from the v1 document set up
        // before each test.
        IWDIDManager v2 = new IWDIDManager(dir.resolve("doc2").toString());
        v2.saveToFile2(v2.makeRequestDIDsCreate(did, did, KeyType.AUTHENTICATION.getType(), "k1", 30, km));
        String both = KeyType.VERIFICATIONMETHOD_AUTHENTICATION.getType();
        var doc = new com.dalleria.omnione.core.data.did.v2.DIDs(v2.makeRequestDIDsAdd("k2", did, both, 30, false, km));
        // k1 was created as authentication only, so the verification method list starts with k2,
        // while the authentication list keeps k1 first and appends k2.
        assertEquals(List.of(did + "#k2"), ids(doc.getVerificationMethod()));
        assertEquals(List.of(did + "#k1", did + "#k2"), ids(doc.getAuthentication()));
    }

    @Test
    void saveToFileReportsAFailedWrite() throws Exception {
        // The parent directory 'missing' is never created, so the write fails and both save
        // variants report FILE_WRITE_FAIL.
        IWDIDManager lost = new IWDIDManager(dir.resolve("missing").resolve("doc").toString());
        String doc = manager.makeRequestDIDsRead();
        IWException e = assertThrows(IWException.class, () -> lost.saveToFile(doc));
        assertEquals(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_WRITE_FAIL.getCode(), e.getErrorCode());
        IWException v2 = assertThrows(IWException.class, () -> lost.saveToFile2(doc));
        assertEquals(IWErrorCode.ERR_CODE_DIDMANAGER_FILE_WRITE_FAIL.getCode(), v2.getErrorCode());
    }

    /** An empty answer, then no server at all: the caller hears of each failure. */
    @Test
    void sendToServerReportsAFailedRequest() throws Exception {
        // Port 0 lets the OS pick a free port. The handler answers 200 with length -1, which sends
        // no body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", x -> { x.sendResponseHeaders(200, -1); x.close(); });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        // The callback fails the test if it is ever called, so each failure must arrive as an
        // exception rather than as content.
        IWDIDManagerInterface.Callback never = content -> { throw new AssertionError(content); };
        try {
            IWException empty = assertThrows(IWException.class, () -> manager.sendToServer(url, "{}", never));
            assertEquals(IWErrorCode.ERR_CODE_DIDMANAGER_SERVER_REQUEST_FAIL.getCode(), empty.getErrorCode());
        } finally {
            server.stop(0);
        }
        // After stop, nothing listens on that port, so the same request fails to connect; only the
        // exception type is checked here.
        assertThrows(IWException.class, () -> manager.sendToServer(url, "{}", never));
    }

    /**
     * Copies only created, creator and nonce, leaving type and signatureValue unset.
     */
    private static Proof unsigned(Proof proof) {
        Proof unsigned = new Proof();
        unsigned.setCreated(proof.getCreated());
        unsigned.setCreator(proof.getCreator());
        unsigned.setNonce(proof.getNonce());
        return unsigned;
    }

    /**
     * Decodes the Base58 signature with k1's curve parameters and recovers a key from the SHA-256
     * of the JSON bytes. Equality with k1's public key shows that the signature covers exactly
     * this JSON.
     */
    private void assertSignedByK1(String unsignedJson, Proof proof) throws Exception {
        EcSignature signature = new EcSignature(Base58.decode(proof.getSignatureValue()), km.getKeyCurveParam("k1"));
        EosPublicKey recovered = EcDsa.recoverPubKey(Sha256.from(unsignedJson.getBytes()).getBytes(), signature);
        assertEquals(new EosPublicKey(Base58.decode(km.getPublicKey("k1")), km.getKeyCurveParam("k1")), recovered);
    }

    @Test
    void verifyWithLocalChecksDefaultAndVaultAssertions() throws Exception {
        DIDs doc = new DIDs(manager.makeRequestDIDsRead());
        String assertion = manager.makeDIDAssertion(DIDAssertionType.DEFAULT, "k1", NONCE, null, km);
        // On success, verifyWithLocal returns the very document passed in, which assertSame
        // checks.
        assertSame(doc, manager.verifyWithLocal(assertion, doc));

        // the vault the signer signed comes back out of the verifier's parse
        String vault = manager.makeDIDAssertion(DIDAssertionType.VAULT, "k1", NONCE, "{\"b\":[1,{\"a\":\"x\"}],\"n\":2.50}", km);
        // The vault text comes back verbatim, including its key order and the trailing zero of
        // 2.50, so the verifier hashes the same bytes the signer did.
        assertTrue(vault.contains("\"vault\":{\"b\":[1,{\"a\":\"x\"}],\"n\":2.50}"));
        assertSame(doc, manager.verifyWithLocal(vault, doc));

        // Replacing the encoded nonce changes the signed content, so verification fails with
        // ERR_USER_SIGNATURE_VERIFICATION_FAILED.
        String forged = assertion.replace(GDPBase58.encode(NONCE), GDPBase58.encode(new byte[]{9}));
        IWException e = assertThrows(IWException.class, () -> manager.verifyWithLocal(forged, doc));
        assertEquals(IWErrorCode.ERR_USER_SIGNATURE_VERIFICATION_FAILED.getCode(), e.getErrorCode());
        IWException unknownKey = assertThrows(IWException.class,
                () -> manager.makeDIDAssertion(DIDAssertionType.DEFAULT, "k2", NONCE, null, km));
        // k2 exists in the wallet but not in the saved document, so signing with it fails with
        // KEYID_NOT_EXIST.
        assertEquals(IWErrorCode.ERR_CODE_DIDMANAGER_KEYID_NOT_EXIST.getCode(), unknownKey.getErrorCode());
    }
}
