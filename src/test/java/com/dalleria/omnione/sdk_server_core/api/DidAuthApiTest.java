/*
 * Starts an EOSIO node stub with one account and builds a shared DidAuthEncParam that points at
 * it, whose profile reply holds a default assertion in plain JSON. Each test calls a DID-auth,
 * profile or signature check and asserts where it stops. A BlockChainException carrying the
 * unsupported-encoding code is located by its first sdk_server_core frame, and a
 * NullPointerException by its top frame. The node's recorded actions show what was pushed before
 * that stop. Assertions and documents without a proof must be refused with the
 * signature-verification code.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.data.did.AddSignData;
import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.data.iw.profile.Profile;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.data.DidAuthEncParam;
import com.dalleria.omnione.sdk_server_core.data.EncDecParam;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;
import com.dalleria.omnione.sdk_server_core.data.ProfileResult;
import com.dalleria.omnione.sdk_server_core.util.AddSignDataUtil;
import com.dalleria.omnione.stubs.eosio.EosioChain;
import com.dalleria.omnione.stubs.eosio.EosioNodeStub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import java.util.ArrayList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * DID-auth and signature checks as far as they run: each stops at a hidden string, either the blank
 * charset of a digest (getBytes a few lines above the asserted throw of BlockChainException
 * ERROR_UNSUPPORTED_ENCODING_EXCEPTION) or the blank reply members of a chain read (NPE at EosApiManager.java:60).
 */
class DidAuthApiTest {
    private static final String ACTOR = "verifier1";
    private static EosioNodeStub node;
    private static DidAuthEncParam param;

    @BeforeAll
    static void startNode() throws Exception {
        node = EosioNodeStub.start(0);
        EosPrivateKey key = new EosPrivateKey(0);
        // The account's active permission uses the public key of the same key placed into param,
        // so chain pushes signed with param's key match the account.
        node.addAccount(ACTOR, "active", key.getPublicKey().toString());
        param = new DidAuthEncParam();
        param.setServerInfo(new ServerInfo(node.getUrl()));
        param.setKey(new Key(key.toString()));
        param.setAccountName(ACTOR);
        param.setMainKeyId("key1");
        ProfileResult reply = new ProfileResult();
        // The reply data is the assertion's JSON, with no encryption type set.
        reply.setData(assertion().toJson());
        param.setProfileResult(reply);
    }

    @AfterAll
    static void stopNode() {
        node.stop();
    }

    private static DIDDefaultAssertion assertion() {
        DIDDefaultAssertion assertion = new DIDDefaultAssertion();
        assertion.setType("default");
        assertion.setId("did:omn:user");
        assertion.setProof(proof());
        return assertion;
    }

    private static Proof proof() {
        Proof proof = new Proof();
        proof.setCreated("2026-12-12T00:00:00Z");
        proof.setCreator("did:omn:user#key1");
        proof.setNonce("n1");
        // The signature value is a plain string, so checks that get as far as decoding it cannot
        // pass. The tests assert earlier stopping points.
        proof.setSignatureValue("sig");
        proof.setType("Secp256k1");
        return proof;
    }

    /** file:line of the first frame in an SDK file where the exception was thrown */
    private static String stop(Class<? extends Throwable> type, Executable job) {
        // Frame zero of the thrown exception is where it was created. The result looks like
        // "File.java:line".
        StackTraceElement top = assertThrows(type, job).getStackTrace()[0];
        return top.getFileName() + ":" + top.getLineNumber();
    }

    private static String charsetStop(Executable job) {
        // The unsupported-encoding code is required first. The loop then skips frames from outside
        // the SDK, such as JDK frames, and returns the first frame whose class is in
        // sdk_server_core, or null if there is none.
        BlockChainException e = assertThrows(BlockChainException.class, job);
        assertEquals(IWApiErrorEnum.ERROR_UNSUPPORTED_ENCODING_EXCEPTION.getCode(), e.getErrorCode());
        for (StackTraceElement frame : e.getStackTrace()) {
            if (frame.getClassName().startsWith("com.dalleria.omnione.sdk_server_core")) {
                return frame.getFileName() + ":" + frame.getLineNumber();
            }
        }
        return null;
    }

    @Test
    void profileStopsAtTheCharsetBeforeSigning() {
        // Building the profile stops at the digest charset, before any signing.
        assertEquals("DidAuthProfileApi.java:67", charsetStop(() -> new DidAuthProfileApi().makeProfile(param, new Profile(), "did:omn:server")));
    }

    @Test
    void didAuthReadsTheReplyThenStopsAtTheDidRead() {
        // With the flag false, nothing is pushed and verification stops at the chain read.
        assertEquals("EosApiManager.java:60", stop(NullPointerException.class, () -> new DidAuthVerify().verify(param, false)));

        // on chain: verifydidauth is pushed by the actor first
        int before = node.actions().size();
        assertEquals("EosApiManager.java:60", stop(NullPointerException.class, () -> new DidAuthVerify().verify(param, true)));
        List<EosioChain.ActionRecord> actions = node.actions();
        // With the flag true, exactly one action is pushed before the chain read stops it, and
        // that action is verifydidauth.
        assertEquals(before + 1, actions.size());
        assertEquals("verifydidauth", actions.get(before).name);

        // an encrypted reply goes through the caller's decryption
        DidAuthEncParam encrypted = new DidAuthEncParam();
        encrypted.setServerInfo(param.getServerInfo());
        ProfileResult reply = new ProfileResult();
        // Encrypt type 1 sends the reply through the decryption callback set below instead of
        // reading its data directly.
        reply.setEncryptType(1);
        encrypted.setProfileResult(reply);
        EncDecParam sealed = new EncDecParam("enc", "pub", "n");
        encrypted.setEncDecParam(sealed);
        List<EncDecParam> seen = new ArrayList<>();
        // The callback records the parameter it receives and returns the plain assertion JSON, so
        // verification continues as in the unencrypted case.
        encrypted.setEncDecInterface((p, si, km, keyId) -> {
            seen.add(p);
            return assertion().toJson();
        });
        assertEquals("EosApiManager.java:60", stop(NullPointerException.class, () -> new DidAuthVerify().verify(encrypted, false)));
        // The callback must be called exactly once, and with the same EncDecParam object that was
        // set.
        assertEquals(List.of(sealed), seen);
    }

    @Test
    void didAuthV2AndSignatureChecksStopAtTheDigestCharset() throws Exception {
        DidAuthVerifyV2 v2 = new DidAuthVerifyV2();
        // With the last flag true, v2 returns null without reaching the chain. With false it stops
        // at the chain read.
        assertNull(v2.verify(param, assertion().toJson(), true));
        assertEquals("EosApiManager.java:60", stop(NullPointerException.class, () -> v2.verify(param, assertion().toJson(), false)));
        DIDDefaultAssertion signed = assertion();
        assertEquals("DidAuthVerifyV2.java:101", charsetStop(() -> v2.verifyDIDAuthProof(signed, new DIDs())));
        // The proof's signature value must still be unchanged after the failed check.
        assertEquals("sig", signed.getProof().getSignatureValue());

        DIDs doc = new DIDs();
        doc.setId("did:omn:user");
        doc.setProof(proof());
        SignatureVerify signatureVerify = new SignatureVerify();
        // Checking a document's own proof stops at the digest charset. Checking it against the
        // chain stops at the chain read.
        assertEquals("SignatureVerify.java:87", charsetStop(() -> signatureVerify.checkProofByDids(doc.toJson())));
        assertEquals("EosApiManager.java:60", stop(NullPointerException.class, () -> signatureVerify.checkProof(param, doc.toJson())));
    }

    @Test
    void unsignedAssertionsAndDocumentsAreRefused() {
        DIDDefaultAssertion unsigned = assertion();
        // An assertion with its proof removed must be refused before any digest is made.
        unsigned.setProof(null);
        assertEquals(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED.getCode(), assertThrows(BlockChainException.class,
                () -> new DidAuthVerifyV2().verifyDIDAuthProof(unsigned, new DIDs())).getErrorCode());
        DIDs doc = new DIDs();
        doc.setId("did:omn:user");
        // A document with no proof must be refused with the same code.
        assertEquals(IWApiErrorEnum.ERROR_USER_SIGNATURE_VERIFICATION_FAILED.getCode(), assertThrows(BlockChainException.class,
                () -> new SignatureVerify().checkProofByDids(doc.toJson())).getErrorCode());
    }

    @Test
    void addSignDataIsCheckedOnlyWhenSigned() throws Exception {
        AddSignDataUtil util = new AddSignDataUtil();
        // A null signature returns without an error, and so does an AddSignData whose JSON has no
        // signature member.
        util.verifyAddSignData("data", null, "pub", "Secp256k1");
        AddSignData unsigned = new AddSignData();
        unsigned.fromJson("{\"data\":\"data\"}");
        util.verifyAddSignData(unsigned, null, new com.dalleria.omnione.core.data.did.DIDs(), null);

        // With a signature present, both overloads reach the digest charset and stop there.
        assertEquals("AddSignDataUtil.java:98", charsetStop(() -> util.verifyAddSignData("data", "sig", "pub", "Secp256k1")));
        AddSignData signed = new AddSignData();
        signed.fromJson("{\"data\":\"data\",\"signature\":\"sig\"}");
        assertEquals("AddSignDataUtil.java:61",
                charsetStop(() -> util.verifyAddSignData(signed, null, new com.dalleria.omnione.core.data.did.DIDs(), null)));
    }
}
