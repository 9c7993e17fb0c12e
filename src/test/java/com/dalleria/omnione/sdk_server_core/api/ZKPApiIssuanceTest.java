/*
 * Runs the issuer side of the ZKP flow through ZKPApi with revocation on, issuance by default and
 * three credentials per registry. It uses an EOSIO node, the database set up by TestDb, and a key
 * manager kept in a temporary directory. setUp writes these choices into the ZkpSetting singleton,
 * starts the node, registers the account, and builds the IWApiBaseData that both tests share. The
 * main test follows a credential definition and revocation registry from creation to each later
 * job's result code. The other test swaps in contract APIs that return a refused transaction. The
 * main test stores revDefId so cleanUp can delete its database rows.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface.OnUnLockListener;
import com.dalleria.omnione.core.zkp.data.CredentialRequest;
import com.dalleria.omnione.core.zkp.data.MasterSecret;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.enums.IssuanceType;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpIssuerClient;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsGenerator;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsProofGenerator;
import com.dalleria.omnione.sdk_server_core.TestDb;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.response.ResultCode;
import com.dalleria.omnione.sdk_server_core.data.response.SDKResponse;
import com.dalleria.omnione.sdk_server_core.database.DBManager;
import com.dalleria.omnione.sdk_server_core.util.ZkpUtil;
import com.dalleria.omnione.stubs.eosio.EosioNodeStub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.math.BigInteger;
import java.nio.file.Path;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The issuer's ZKP flow through ZKPApi (issuance by default) with the node stand-in, MariaDB and a key manager.
 * The file key manager's unLock stops at its hidden cipher name (core/key/store/ProxyKeyAuthenticator.java:108),
 * so the wallet is handed its derived key as the key manager's own tests do. The set-up runs to the end; the
 * jobs that read revocation rows back stop at the unmapped row fields (util/StringUtil.java:8).
 */
class ZKPApiIssuanceTest {
    private static final String ACTOR = "issuer1";
    private static final String ISSUER = "did:omn:issuer";
    /**
     * The registry's capacity; the main test expects exactly this many entry rows with a tail
     * after the registry is set up.
     */
    private static final int MAX_CRED = 3;

    /**
     * Shared by the class; it holds both the tails directory and the key manager's store.
     */
    @TempDir
    static Path dir;
    private static EosioNodeStub node;
    private static IWApiBaseData base;
    /**
     * Assigned in the main test and read by cleanUp, so it stays null if that test does not reach
     * the assignment.
     */
    private static String revDefId;
    private final ZKPApi api = new ZKPApi();

    @BeforeAll
    static void setUp() throws Exception {
        TestDb.init();
        // ZkpSetting is a process-wide singleton, so these values stay in force for any later test
        // in the same JVM unless it sets them again, as ZKPApiTest does for revocation.
        ZkpSetting.getInstance().setSupportedRevocation(true);
        ZkpSetting.getInstance().setMaxCredNumber(MAX_CRED);
        ZkpSetting.getInstance().setIssuanceType(IssuanceType.ISSUANCE_BY_DEFAULT);
        ZkpSetting.getInstance().setTailsDirectory(dir.resolve("tails").toString());
        node = EosioNodeStub.start(0);
        EosPrivateKey key = new EosPrivateKey(0);
        node.addAccount(ACTOR, "active", key.getPublicKey().toString());
        // The instance initializer runs after the IWKeyManager constructor. It unlocks the manager
        // by handing a derived key straight to the callback that unLock would reach, instead of
        // calling unLock.
        base = new IWApiBaseData(new IWKeyManager(dir.resolve("issuer").toString(), "pw".toCharArray()) {
            {
                // A new random 48-byte key is made on each run; nothing stored by an earlier run
                // has to be readable.
                byte[] derivedKey = new byte[48];
                new SecureRandom().nextBytes(derivedKey);
                // The listener methods are empty, so the outcome of this unlock is not checked
                // here.
                unlockCallback(new OnUnLockListener() {
                    public void onSuccess() { }
                    public void onFail(int errorCode) { }
                    public void onCancel() { }
                }).onAuthenticated(derivedKey);
            }
        }, "key1", new ServerInfo(node.getUrl()), new Key(key.toString()), ACTOR, new EosDataApi(), new EosContractApi() { });
    }

    @AfterAll
    static void cleanUp() {
        node.stop();
        // Entries are deleted before their definition row, the same order used in the other test's
        // cleanup.
        DBManager.revocationEntryMapper.deleteByRevDefId(revDefId);
        DBManager.revocationDefMapper.deleteDef(revDefId);
    }

    /**
     * Makes the schema locally with a name suffixed by System.nanoTime, so each call yields a new
     * schema and a new credential definition. Only the definition goes through ZKPApi.
     */
    private String newCredDefId() throws Exception {
        CredentialSchema schema = new ZkpIssuerClient()
                .createSchema(ISSUER, "1.0", "person" + System.nanoTime(), List.of("name", "age"), "CL").getCredentialSchema();
        assertTrue(api.createCredentialDefinition(base, ISSUER, ACTOR, schema).isSuccess());
        // The id is built in the form ZKPApi is expected to use: with a schema id s it is
        // "did:omn:issuer:3:CL:s:TAG1".
        return ISSUER + ":3:CL:" + schema.getId() + ":TAG1";
    }

    @Test
    void definitionAndRegistryAreSetUpAndRowReadersStopAtTheUnmappedFields() throws Exception {
        String credDefId = newCredDefId();
        // The result data is typed as Object, so it is cast to read the definition back.
        CredentialDefinitionInfo credDef = (CredentialDefinitionInfo) api.getCredentialDefinitionInfo(base, credDefId).getResultData();
        assertEquals(credDefId, credDef.getCredentialDefinition().getId());

        // registry: definition and registry pushed, DB row written, entries pre-filled, accumulator pushed and kept
        int before = node.actions().size();
        // Tag "rev" with index 1 gives the "rev1" suffix; the refusal test builds its ids the same
        // way for indexes 1 and 2.
        revDefId = ISSUER + ":4:" + credDefId + ":CL_ACCUM:rev1";
        assertTrue(api.createAndStoreRevocationRegistry(base, ISSUER, credDefId, "rev", 1, ACTOR).isSuccess());
        // Each of the three pushes shows up as its own recorded action.
        assertEquals(before + 3, node.actions().size());
        Map<String, Object> def = TestDb.row("SELECT * FROM TB_ZKP_REVOCATION_DEF WHERE REV_DEF_ID = ?", revDefId);
        // TAG_INDEX holds the index argument passed to createAndStoreRevocationRegistry.
        assertEquals(1, def.get("TAG_INDEX"));
        assertNotNull(def.get("ACCUM"));
        // COUNT comes back as a long. With issuance by default, all MAX_CRED entries are written
        // with a tail during set-up.
        assertEquals(3L, TestDb.row("SELECT COUNT(*) N FROM TB_ZKP_REVOCATION_ENTRY WHERE REV_DEF_ID = ? AND TAIL IS NOT NULL", revDefId).get("N"));
        assertTrue(api.getRevocationRegistryDefinitionInfo(base, revDefId).isSuccess());

        // One 80-bit nonce is shared by the offer, the correctness proof and requestCredential;
        // they only line up if all three use the same value.
        BigInteger offerNonce = new BigIntegerUtil().createRandomBigInteger(80);
        assertTrue(api.requestCredentialOffer(base, credDefId, ISSUER, offerNonce).isSuccess());

        // issuance: the target definition comes back without its id, so no entry is reserved and
        // findOneByUuid finds none: the request ends as having no entry
        CredentialPrimaryPublicKey pk = credDef.getPrimaryKeyPair().getPublicKey();
        MasterSecret masterSecret = new MasterSecret();
        // Blinding uses both the primary and the revocation public key, because revocation is
        // turned on for this class.
        BlindedCredentialSecrets secrets = BlindedSecretsGenerator.createBlindedSecrets(pk, credDef.getRevocationKeyPair().getPublicKey(), masterSecret);
        CredentialRequest request = new CredentialRequest("did:omn:holder", credDefId, secrets,
                BlindedSecretsProofGenerator.createCorrectnessProof(pk, secrets, masterSecret, offerNonce), new BigIntegerUtil().createRandomBigInteger(80));
        LinkedHashMap<String, String> raw = new LinkedHashMap<>();
        raw.put("name", "Alice");
        raw.put("age", "30");
        SDKResponse res = api.requestCredential(base, request, ZkpUtil.makeCredentialValue(raw), offerNonce, ACTOR);
        assertEquals(ResultCode.ERR_ZKP_REQUEST_CREDENTIAL_ENTRY.getCode(), res.getResultCode());

        // witness: the definition row reads back without its accumulator; revoke: no entry reads back as issued
        assertEquals(ResultCode.ERR_ZKP_ACCUMULATOR.getCode(), api.requestWitness(base, revDefId, 1).getResultCode());
        assertEquals(ResultCode.ERR_ZKP_REVOCATION_INDEX_NOTFOUND.getCode(), api.revokeCredential(base, List.of(1), revDefId, ACTOR).getResultCode());
    }

    /** A registry definition or accumulator that the chain does not take fails the set-up. */
    @Test
    void refusedRegistryPushesFailTheSetUp() throws Exception {
        String credDefId = newCredDefId();
        // A response built locally from two empty JSON objects; the test relies on ZKPApi not
        // treating it as a successful push.
        TxResponse refused = new TxResponse("{}", "{}");
        // Copies base's key manager, key, server info and account, and swaps only the contract API
        // so that the definition push is refused.
        IWApiBaseData defRefused = new IWApiBaseData(base.getKeyManager(), "key1", base.getServerInfo(), base.getKey(), ACTOR, new EosDataApi(), new EosContractApi() {
            @Override
            public TxResponse setRevocationRegistryDefinition(ServerInfo si, Key key, RevocationRegistryDefinition def, String did, String account) {
                return refused;
            }
        });
        // Here only the accumulator update is refused, so the definition push reaches the node and
        // set-up fails at the later step.
        IWApiBaseData accumRefused = new IWApiBaseData(base.getKeyManager(), "key1", base.getServerInfo(), base.getKey(), ACTOR, new EosDataApi(), new EosContractApi() {
            @Override
            public TxResponse updateRevocationRegistry(ServerInfo si, Key key, String id, RevocationRegistry reg, String did, String account) {
                return refused;
            }
        });
        try {
            // Indexes 1 and 2 keep the two registries' ids apart. The definition refusal comes
            // back as the chain code CODE_100000, while the accumulator refusal is reported as
            // ERR_ZKP_CREATE_REVOCATION.
            assertEquals(BlockChainExceptionCode.CODE_100000.getCode(), api.createAndStoreRevocationRegistry(defRefused, ISSUER, credDefId, "rev", 1, ACTOR).getResultCode());
            assertEquals(ResultCode.ERR_ZKP_CREATE_REVOCATION.getCode(), api.createAndStoreRevocationRegistry(accumRefused, ISSUER, credDefId, "rev", 2, ACTOR).getResultCode());
        } finally {
            // Runs even when an assertion fails, and removes the entry and definition rows for
            // both ids in the same issuer ":4:" form used above.
            for (String id : List.of(credDefId + ":CL_ACCUM:rev1", credDefId + ":CL_ACCUM:rev2")) {
                DBManager.revocationEntryMapper.deleteByRevDefId(ISSUER + ":4:" + id);
                DBManager.revocationDefMapper.deleteDef(ISSUER + ":4:" + id);
            }
        }
    }
}
