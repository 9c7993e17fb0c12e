/*
 * Drives ZKPApi jobs with an IWApiBaseData built through setters, against an EOSIO node and the
 * database set up by TestDb. Schema creation is checked through the node's recorded actions.
 * Registry removal is checked against database rows the test inserts itself. Registry reads are
 * checked by their result codes. The last test makes a schema, a definition and a credential
 * locally with ZkpIssuerClient, makes the proof request through ZKPApi, builds the proof with the
 * holder-side builders, and then verifies it through ZKPApi. The node's action list is shared by
 * all tests, so counts are taken before each call.
 */
package com.dalleria.omnione.sdk_server_core.api;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.zkp.data.Credential;
import com.dalleria.omnione.core.zkp.data.CredentialRequest;
import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.MasterSecret;
import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.ProofRequest;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.Identifiers;
import com.dalleria.omnione.core.zkp.revoc.data.dto.ProofVerifyParam;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpIssuerClient;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ProofInitBuilder;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsGenerator;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsProofGenerator;
import com.dalleria.omnione.sdk_server_core.TestDb;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.data.IWApiBaseData;
import com.dalleria.omnione.sdk_server_core.data.response.ResultCode;
import com.dalleria.omnione.sdk_server_core.data.response.SDKResponse;
import com.dalleria.omnione.sdk_server_core.database.DBManager;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationDef;
import com.dalleria.omnione.sdk_server_core.database.repository.RevocationEntry;
import com.dalleria.omnione.sdk_server_core.util.ZkpUtil;
import com.dalleria.omnione.stubs.eosio.EosioChain;
import com.dalleria.omnione.stubs.eosio.EosioNodeStub;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ZKPApi jobs with a caller's IWApiBaseData against the EOSIO node stand-in and MariaDB. */
class ZKPApiTest {
    private static final String ACTOR = "issuer1";
    private static final String ISSUER = "did:omn:issuer";
    /**
     * One name ties three things together: the non-credential schema attribute, the key of the
     * holder's secret value, and the ProofInitBuilder argument. All three must match.
     */
    private static final String MASTER_SECRET = "master_secret";
    private static EosioNodeStub node;
    private static IWApiBaseData base;
    private final ZKPApi api = new ZKPApi();

    @BeforeAll
    static void setUp() throws Exception {
        TestDb.init();
        node = EosioNodeStub.start(0);
        EosPrivateKey key = new EosPrivateKey(0);
        node.addAccount(ACTOR, "active", key.getPublicKey().toString());
        // Built field by field, with no key manager set on it.
        base = new IWApiBaseData();
        base.setServerInfo(new ServerInfo(node.getUrl()));
        base.setKey(new Key(key.toString()));
        base.setAccountName(ACTOR);
        base.setDataApi(new EosDataApi());
        base.setContractApi(new EosContractApi() { });
    }

    @AfterAll
    static void stopNode() {
        node.stop();
    }

    /**
     * Gives the latest recorded action; valid only after at least one push.
     */
    private EosioChain.ActionRecord lastAction() {
        List<EosioChain.ActionRecord> actions = node.actions();
        return actions.get(actions.size() - 1);
    }

    @Test
    void credentialSchemaIsMadeLocallyAndPushedToTheNode() {
        int before = node.actions().size();
        SDKResponse res = api.createCredentialSchema(base, ISSUER, ACTOR, "person", "1.0", "CL", List.of("name", "age"));
        assertTrue(res.isSuccess());
        // Exactly one action per schema.
        assertEquals(before + 1, node.actions().size());
        assertEquals("omnione.ent", lastAction().account);
        assertEquals(List.of(ACTOR + "@active"), lastAction().authorization);
        // the action name is hidden (EosContractApi.java:226): it goes out blank
        assertEquals("", lastAction().name);

        // an account the node does not know: refused, and the refusal (NPE in EosErrorMapper) comes back as an error code
        res = api.createCredentialSchema(base, ISSUER, "nobody", "person", "1.0", "CL", List.of("name"));
        assertEquals(ResultCode.ERR_ZKP_CREATE_SCHEMA.getCode(), res.getResultCode());
        // The action count is unchanged, so the node recorded nothing for the refused push.
        assertEquals(before + 1, node.actions().size());
    }

    @Test
    void revocationRegistryRemovalIsPushedAndClearsItsEntries() throws Exception {
        // System.nanoTime keeps the id unique across runs, so rows left by an earlier run cannot
        // collide with this one.
        String revDefId = "test-rev-" + System.nanoTime();
        RevocationDef def = new RevocationDef();
        def.setRevDefId(revDefId);
        def.setCredentialDefId("test-cred-def");
        // The definition and one entry are inserted directly, so the removal has rows to clear.
        DBManager.revocationDefMapper.insertNewDef(def);
        DBManager.revocationEntryMapper.insertNewRovcationEntry(new RevocationEntry(revDefId, "uuid-1"));
        try {
            SDKResponse res = api.removeRevocRegistry(base, revDefId, 0, ACTOR);
            assertTrue(res.isSuccess());
            assertEquals(ACTOR + "@active", lastAction().authorization.get(0));
            // Removal deletes the entry rows but leaves the definition row, which the finally
            // block then deletes.
            assertNull(TestDb.row("SELECT * FROM TB_ZKP_REVOCATION_ENTRY WHERE REV_DEF_ID = ?", revDefId));
            assertNotNull(TestDb.row("SELECT * FROM TB_ZKP_REVOCATION_DEF WHERE REV_DEF_ID = ?", revDefId));
        } finally {
            DBManager.revocationDefMapper.deleteDef(revDefId);
        }
    }

    @Test
    void registryReadsStopAtTheBlankReplyMembers() {
        // EosApiManager.java:60 reads the get_table_rows reply under a blank member name (NPE, caught here)
        assertEquals(ResultCode.ERR_UNKNOWN.getCode(), api.getCredentialSchema(base, "schema-1").getResultCode());
        assertEquals(ResultCode.ERR_UNKNOWN.getCode(), api.getRevocationRegistryDefinition(base, "rev-1").getResultCode());
    }

    @Test
    void proofRequestIsMadeAndVerifyStopsAtTheBlankAttributeName() throws Exception {
        // Sets the shared ZkpSetting singleton, and the change lasts for later tests. It matches
        // the null revocation arguments used for blinding and for issuing below.
        ZkpSetting.getInstance().setSupportedRevocation(false);
        ZkpIssuerClient issuer = new ZkpIssuerClient();
        CredentialSchema schema = issuer.createSchema(ISSUER, "1.0", "person", List.of("name", "age"), "CL").getCredentialSchema();
        // The definition is made locally, so nothing is pushed to the node for it.
        CredentialDefinitionInfo credDef = issuer.createDefinition(ISSUER, schema).getCredentialDefinitionInfo();
        String credDefId = credDef.getCredentialDefinition().getId();
        CredentialPrimaryPublicKey pk = credDef.getPrimaryKeyPair().getPublicKey();

        // holder asks for a credential, issuer signs it (no revocation)
        MasterSecret masterSecret = new MasterSecret();
        BigInteger offerNonce = new BigIntegerUtil().createRandomBigInteger(80);
        BlindedCredentialSecrets secrets = BlindedSecretsGenerator.createBlindedSecrets(pk, null, masterSecret);
        CredentialRequest request = new CredentialRequest("did:omn:holder", credDefId, secrets,
                BlindedSecretsProofGenerator.createCorrectnessProof(pk, secrets, masterSecret, offerNonce),
                new BigIntegerUtil().createRandomBigInteger(80));
        LinkedHashMap<String, String> raw = new LinkedHashMap<>();
        raw.put("name", "Alice");
        raw.put("age", "30");
        LinkedHashMap<String, AttributeValue> values = ZkpUtil.makeCredentialValue(raw);
        // The numeric value "30" is encoded as the integer 30. The encoded name is used below as
        // the revealed attribute's value.
        assertEquals(BigInteger.valueOf(30), values.get("age").getEncoded());
        // The credential is signed with no revocation registry, which is passed as null.
        Credential credential = issuer.createCredential(-1, credDef, null, values, request, offerNonce).getCredential();

        BigInteger nonce = new BigIntegerUtil().createRandomBigInteger(80);
        LinkedHashMap<String, AttributeInfo> attrs = new LinkedHashMap<>();
        // Requests one attribute, "name", under the referent "attr1_referent" with no
        // restrictions, and passes no predicates (the empty map).
        attrs.put("attr1_referent", new AttributeInfo("name", List.of()));
        SDKResponse res = api.createProofRequest("proof", attrs, new LinkedHashMap<>(), nonce);
        assertTrue(res.isSuccess());
        ProofRequest proofRequest = (ProofRequest) res.getResultData();
        // createProofRequest keeps the nonce and the requested attributes exactly as passed.
        assertEquals(nonce, proofRequest.getNonce());
        assertEquals(attrs, proofRequest.getRequestedAttributes());

        // holder builds the proof revealing the name
        RequestedProof requested = new RequestedProof().addRevealedAttr("attr1_referent", 0, "Alice", values.get("name").getEncoded());
        // The holder's values list the master secret first, then every credential attribute's
        // encoded value in the order of the raw map.
        CredentialValues holderValues = new CredentialValues().add(MASTER_SECRET, new CredentialValue(masterSecret.getMasterSecret()));
        values.forEach((name, value) -> holderValues.add(name, new CredentialValue(value.getEncoded())));
        // The single sub-proof combines the request's first sub-proof request, the schema, a
        // non-credential schema holding only the master secret, the values, the credential
        // signature and the primary key. The revocation arguments are null. The proof's
        // identifiers link it to the schema id and credDefId.
        Proof proof = new ProofInitBuilder(MASTER_SECRET)
                .addSubProof(proofRequest.getSubProofRequest(0, requested), schema, new NonCredentialSchema().addAttr(MASTER_SECRET),
                        holderValues, credential.getSignature(), pk, null, null, null)
                .buildProof(nonce, requested, List.of(new Identifiers(schema.getId(), credDefId, null, "0")));

        // ProofVerifier.java:422 adds a blank attribute name to the unrevealed set; the primary proof check fails on it
        ProofVerifyParam param = new ProofVerifyParam(schema, credDef.getCredentialDefinition(), null, null);
        // Uses the same nonce the proof was built with.
        res = api.verifyProof(base, proof, proofRequest, List.of(param), nonce);
        assertEquals(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_VERIFY_PRIMARY_EQ_PROOF_FAIL.getCode(), res.getResultCode());

        // parameters for another schema: the sub-proof finds no schema
        CredentialSchema other = issuer.createSchema(ISSUER, "1.0", "other", List.of("x"), "CL").getCredentialSchema();
        // The proof's identifiers name the first schema's id, but the only parameter carries
        // "other". Verification therefore ends with OMNI_ERROR_ZKP_NULL.
        res = api.verifyProof(base, proof, proofRequest, List.of(new ProofVerifyParam(other, credDef.getCredentialDefinition(), null, null)), nonce);
        assertEquals(ZkpErrorCode.OMNI_ERROR_ZKP_NULL.getCode(), res.getResultCode());
    }
}
