/*
 * Exercises the EOS contract and data APIs against an EOSIO node that is started once for the
 * whole class and has one account, whose active permission holds the public key of actorKey.
 * Contract calls are checked through the node's recorded actions. assertLanded compares the last
 * record's contract, action name, authorization and hex data with bytes the test packs itself from
 * the same payload object. Every test pushes to, or writes rows into, that one shared node, so
 * counts are taken before a call and compared after it rather than assumed to start at zero.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.data.did.DIDDefaultAssertion;
import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteWriter;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosDidAssertion;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosVcProof;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosVerifyVc;
import com.dalleria.omnione.stubs.eosio.EosioChain;
import com.dalleria.omnione.stubs.eosio.EosioNodeStub;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** EosContractApi and EosDataApi against the EOSIO node stand-in. */
class EosChainApiTest {
    /**
     * Used both as the pushing account and, as "verifier1@active", as the expected authorization
     * of every recorded action.
     */
    private static final String ACTOR = "verifier1";
    private static EosioNodeStub node;
    private static ServerInfo serverInfo;
    private static EosPrivateKey actorKey;
    /**
     * The subclass body is empty, so every call runs the inherited EosContractApi code; one
     * instance serves all tests.
     */
    private static final EosContractApi contractApi = new EosContractApi() { };

    @BeforeAll
    static void startNode() throws Exception {
        node = EosioNodeStub.start(0);
        actorKey = new EosPrivateKey(0);
        // The node accepts only pushes signed with the key registered here, which is what lets the
        // refusal test use a second EosPrivateKey.
        node.addAccount(ACTOR, "active", actorKey.getPublicKey().toString());
        serverInfo = new ServerInfo(node.getUrl());
    }

    @AfterAll
    static void stopNode() {
        node.stop();
    }

    /**
     * Signs the SHA-256 digest of the UTF-8 bytes, not the text itself, and returns the raw
     * signature bytes; callers then put them in Base58 or EcSignature string form.
     */
    private static byte[] sign(String text) {
        return EcDsa.sign(Sha256.from(text.getBytes(StandardCharsets.UTF_8)).getBytes(), actorKey);
    }

    /**
     * Serializes a payload with its own packer into the same hex form the node keeps in dataHex,
     * so a difference in field set or order fails the comparison.
     */
    private static String packed(EosType.Packer packer) {
        EosByteWriter writer = new EosByteWriter();
        packer.pack(writer);
        return HexUtils.toHex(writer.toBytes());
    }

    /**
     * Assumes the call under test made the most recent push; if the node has recorded nothing, the
     * get on the last index throws IndexOutOfBoundsException instead of failing an assertion.
     */
    private static void assertLanded(TxResponse tx, String action, EosType.Packer data) {
        assertEquals(BlockChainExceptionCode.CODE_SUCCESS.getCode(), tx.getErrorCode());
        List<EosioChain.ActionRecord> actions = node.actions();
        EosioChain.ActionRecord last = actions.get(actions.size() - 1);
        assertEquals("omnione.ent", last.account);
        assertEquals(action, last.name);
        assertEquals(List.of(ACTOR + "@active"), last.authorization);
        assertEquals(packed(data), last.dataHex);
    }

    /**
     * Builds a fresh assertion on each call so the success test and the refusal test never share
     * one object.
     */
    private static DIDDefaultAssertion assertion() {
        DIDDefaultAssertion assertion = new DIDDefaultAssertion();
        assertion.setType("default");
        assertion.setId("did:omn:user");
        Proof proof = new Proof();
        proof.setCreated("2026-12-12T00:00:00Z");
        proof.setCreator("did:omn:user#key1");
        proof.setNonce("n3");
        proof.setSignatureValue("sig");
        proof.setType("Secp256k1");
        assertion.setProof(proof);
        return assertion;
    }

    @Test
    void verifyvcAndVerifydidauthAreSignedPushedAndRecorded() throws Exception {
        // The one digest is used twice: as the proof's hash and as the only entry of the hash
        // list.
        String hash = Sha256.from("vc".getBytes(StandardCharsets.UTF_8)).toString();
        TypeEosVcProof proof = new TypeEosVcProof("did:omn:issuer#key1", "n1", Base58.encode(sign("proof")), hash);
        // The two signatures go out in different encodings: the proof's is Base58 of the raw
        // bytes, while the verifier's is an EcSignature built with the key's curve parameter and
        // then turned into a string.
        TypeEosVerifyVc verifyVc = new TypeEosVerifyVc("did:omn:verifier", "vc-1", new LinkedList<>(List.of(hash)),
                proof, "did:omn:verifier#key1", "n2", new EcSignature(sign("verify"), actorKey.getCurveParam()).toString());
        // The expected bytes come from packing the very verifyVc object that was pushed, so the
        // check only holds if packing gives the same bytes each time.
        assertLanded(contractApi.verifyvc(serverInfo, new Key(actorKey.toString()), verifyVc, ACTOR), "verifyvc", verifyVc);

        DIDDefaultAssertion assertion = assertion();
        // The API receives the plain DIDDefaultAssertion, but the expected data is packed from a
        // TypeEosDidAssertion that wraps it. The pushed bytes must therefore equal that wrapper's
        // packing.
        assertLanded(contractApi.verifydidauth(serverInfo, new Key(actorKey.toString()), assertion, ACTOR),
                "verifydidauth", new TypeEosDidAssertion(assertion));
    }

    /**
     * A push signed with a key the actor does not hold is refused by the node, but the refusal never
     * reaches the caller as BlockChainException: EosErrorMapper reads the error body under hidden member
     * names, so it ends at EosErrorMapper.java:26 (blank root member -> null). An unreachable node is
     * mapped from the I/O cause before any body is read.
     */
    @Test
    void wrongKeyIsRefusedAndStopsInEosErrorMapperAndNoNodeIsAnIoError() {
        // Taken before the refused push so the test can show that it added no action.
        int before = node.actions().size();
        NullPointerException refused = assertThrows(NullPointerException.class,
                () -> contractApi.verifydidauth(serverInfo, new Key(new EosPrivateKey(0).toString()), assertion(), ACTOR));
        assertEquals("EosErrorMapper.java:26", where(refused));
        // The node recorded nothing for the refused push.
        assertEquals(before, node.actions().size());

        BlockChainException io = assertThrows(BlockChainException.class,
                () -> contractApi.sendTxJson(new ServerInfo("http://127.0.0.1:1"), "{}"));
        assertEquals(BlockChainExceptionCode.CODE_100100.getCode(), io.getErrorCode());
    }

    /**
     * Returns "file:line" for the first stack frame in EosErrorMapper.java, or null when the
     * exception never passed through it, so a mismatch shows up as a readable value in the
     * equality.
     */
    private static String where(Throwable t) {
        for (StackTraceElement e : t.getStackTrace()) {
            if ("EosErrorMapper.java".equals(e.getFileName())) {
                return e.getFileName() + ":" + e.getLineNumber();
            }
        }
        return null;
    }

    @Test
    void didCountComesFromTableByScopeAndTableReadsStopAtBlankReplyMembers() throws Exception {
        JsonObject row = new JsonObject();
        // Three rows with primary keys 1 to 3 are written under the contract's own scope. The
        // table is named diddoc, and each row's value is the SHA-256 hex of its DID.
        for (long pk = 1; pk <= 3; pk++) {
            node.putRow("omnione.ent", "omnione.ent", "diddoc", pk, Map.of(2, hex("did:omn:" + pk)), row);
        }
        // This row uses the same table but scope "other", and the count below is still 3, so
        // getDIDCount counts only the contract's own scope.
        node.putRow("omnione.ent", "other", "diddoc", 9, Collections.emptyMap(), row);
        EosDataApi dataApi = new EosDataApi();
        assertEquals(3, dataApi.getDIDCount(serverInfo));

        // get_table_rows answers {"rows":[...],"more":...}; EosApiManager.java:59-60 read it under blank names
        NullPointerException stop = assertThrows(NullPointerException.class, () -> dataApi.getDID(serverInfo, "did:omn:1"));
        // The top stack frame must be in EosApiManager at the exact line asserted, which pins
        // where the read stops.
        assertEquals("EosApiManager.java", stop.getStackTrace()[0].getFileName());
        assertEquals(60, stop.getStackTrace()[0].getLineNumber());
    }

    private static String hex(String value) {
        return Sha256.from(value.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
