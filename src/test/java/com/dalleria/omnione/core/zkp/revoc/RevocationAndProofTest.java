/*
 * Sets up one credential definition with a revocation registry through the issuer client, stores
 * both in a key-manager wallet, and issues a single credential at a fixed index. All of this
 * happens once in a static setup that every test shares. The tests check the witness pairing
 * equation against the accumulator before and after one index is revoked. They also check the
 * registry definition's JSON round trip, and that the verifier's recomputed non-revocation tau
 * values equal the prover's. Full proof building and verifying are checked down to the
 * ZkpException codes they end with. The helpers read the static state, so they only work after
 * issue() has run.
 */
package com.dalleria.omnione.core.zkp.revoc;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface.OnUnLockListener;
import com.dalleria.omnione.core.zkp.data.Credential;
import com.dalleria.omnione.core.zkp.data.CredentialOffer;
import com.dalleria.omnione.core.zkp.data.CredentialRequest;
import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.MasterSecret;
import com.dalleria.omnione.core.zkp.data.NonRevocProof;
import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.ProofRequest;
import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.credential.NonRevocationCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofCList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofXList;
import com.dalleria.omnione.core.zkp.revoc.data.Pair;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.Identifiers;
import com.dalleria.omnione.core.zkp.revoc.data.dto.ProofVerifyParam;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryParam;
import com.dalleria.omnione.core.zkp.revoc.enums.IssuanceType;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpIssuerClient;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpVerifierClient;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationRegistryDelta;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationTailsAccessor;
import com.dalleria.omnione.core.zkp.revoc.utils.Witness;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ProofInitBuilder;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsGenerator;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsProofGenerator;
import com.dalleria.omnione.core.zkp.util.generator.CredentialSignatureGenerator;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;
import com.dalleria.omnione.core.zkp.util.helper.NonRevocTauCalculator;
import com.dalleria.omnione.core.zkp.util.verifier.CredentialVerifier;
import com.dalleria.omnione.core.zkp.util.verifier.ProofVerifier;
import com.google.gson.Gson;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ROM;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Revocation registry and proofs over one credential definition, issued through {@link ZkpIssuerClient} with the
 * definition and registry kept in a wallet: witness and accumulator, the non-revocation proof, and proof building
 * up to the blank keys of ProofBuilder and ProofVerifier.
 */
class RevocationAndProofTest {

    private static final String ISSUER = "did:omn:issuer";
    private static final String MASTER_SECRET = "master_secret";
    /**
     * Registry capacity, set through ZkpSetting. It is also the witness's maximum and part of the
     * tail index MAX_CRED + 1 - INDEX.
     */
    private static final int MAX_CRED = 5;
    /**
     * Index the credential is issued at, inside 1..MAX_CRED. The witness test also uses INDEX + 1
     * = 3 as a second, unrevoked index.
     */
    private static final int INDEX = 2;

    @TempDir
    static Path dir;

    /**
     * Every field below is written once in issue() and then read by each test and helper, so tests
     * share one issued credential.
     */
    private static IWKeyManager keyManager;
    private static CredentialSchema schema;
    private static CredentialDefinitionInfo credDef;
    private static RevocationRegistryDefinitionInfo revReg;
    private static MasterSecret masterSecret;
    private static BlindedCredentialSecrets secrets;
    private static Credential credential;

    @BeforeAll
    static void issue() throws Exception {
        // These settings are made before the registry is created below, since they fix its
        // capacity, issuance type and where tails are written.
        ZkpSetting.getInstance().setSupportedRevocation(true);
        ZkpSetting.getInstance().setMaxCredNumber(MAX_CRED);
        ZkpSetting.getInstance().setIssuanceType(IssuanceType.ISSUANCE_BY_DEFAULT);
        ZkpSetting.getInstance().setTailsDirectory(dir.resolve("tails").toString());
        // the issuer's wallet, unlocked behind the password wall with a derived key, as the key manager's tests do
        keyManager = new IWKeyManager(dir.resolve("issuer").toString(), "pw".toCharArray()) {
            {
                // A fresh random 48-byte key is passed to onAuthenticated inside the instance
                // initializer, so the wallet is unlocked by the time the constructor returns.
                byte[] derivedKey = new byte[48];
                new SecureRandom().nextBytes(derivedKey);
                // The listener callbacks are empty, so an unlock failure is not reported here; it
                // would only show up in the wallet calls below.
                unlockCallback(new OnUnLockListener() {
                    public void onSuccess() { }
                    public void onFail(int errorCode) { }
                    public void onCancel() { }
                }).onAuthenticated(derivedKey);
            }
        };

        ZkpIssuerClient issuer = new ZkpIssuerClient();
        // The schema declares two attributes, and both get values when the credential is created.
        schema = issuer.createSchema(ISSUER, "1.0", "person", Arrays.asList("name", "age"), "CL").getCredentialSchema();
        CredentialDefinitionInfo created = issuer.createDefinition(ISSUER, schema).getCredentialDefinitionInfo();
        // The insert returns a boolean, which is asserted so setup stops at once if the wallet
        // refuses it.
        assertTrue(issuer.insertCredentialDefinition(keyManager, created));
        String credDefId = created.getCredentialDefinition().getId();
        // The definition is read back from the wallet rather than taken from the created object,
        // so the tests use what the wallet stores.
        credDef = keyManager.getCredDefInfo(credDefId);
        RevocationRegistryDefinitionInfo registry = issuer.createAndStoreRevocationRegistry(keyManager, ISSUER, credDefId, "1")
                .getRevocationRegistryDefinitionInfo();
        assertTrue(issuer.insertRevocationCredentialDefinition(keyManager, registry));
        // The registry is re-read from the wallet for the same reason, and its accumulator is what
        // the witnesses and proofs use.
        revReg = keyManager.getRevRegInfoById(registry.getRevocationRegistryInfo().getId());

        // holder: blinded secrets for the offer, then the credential and its checks
        BigInteger offerNonce = new BigIntegerUtil().createRandomBigInteger(80);
        // There are two separate 80-bit nonces. The offer nonce enters the offer, the correctness
        // proof and createCredential. The request nonce travels in the request and is the one
        // CredentialVerifier checks the issuer's correctness proof against.
        BigInteger requestNonce = new BigIntegerUtil().createRandomBigInteger(80);
        CredentialOffer offer = ZkpIssuerClient.createCredentialOffer(keyManager, credDefId, ISSUER, offerNonce);
        masterSecret = new MasterSecret();
        // The master secret is blinded under both public keys. secrets keeps vPrime for the
        // signature check and vrPrime for the holder's step at the end of setup.
        secrets = BlindedSecretsGenerator.createBlindedSecrets(primaryKey(), revocationKey(), masterSecret);
        CredentialRequest request = new CredentialRequest("did:omn:holder", credDefId, secrets,
                BlindedSecretsProofGenerator.createCorrectnessProof(primaryKey(), secrets, masterSecret, offer.getNonce()), requestNonce);
        LinkedHashMap<String, AttributeValue> values = new LinkedHashMap<>();
        values.put("name", attribute("Alice"));
        values.put("age", attribute("30"));
        // The credential is issued at INDEX against the stored definition and registry, with the
        // same offer nonce the holder's correctness proof used.
        credential = issuer.createCredential(INDEX, credDef, revReg, values, request, offerNonce).getCredential();

        // holderValues() gives the master secret plus every encoded attribute, which is the full
        // set the issuer's signature covers.
        assertTrue(CredentialVerifier.verify(credential.getSignature(), credential.getSignatureCorrectnessProof(), holderValues(),
                primaryKey(), secrets.getVPrime(), requestNonce));
        // the holder's own step: vr'' := vr' + vr''
        GroupOrderElement vrPrimePrime = credential.getSignature().getNonRevocationCredential().getVrPrimePrime();
        // add_mod updates the signature's element in place, so the static credential holds the
        // combined value for every test. issue() runs only once, so the addition is never
        // repeated.
        vrPrimePrime.setBn(vrPrimePrime.add_mod(secrets.getVrPrime().getBn()));
    }

    @Test
    void witnessHoldsForIssuedIndexAndFailsAfterRevoking() throws Exception {
        // This is the accumulator as stored after issuance, and it is never modified: the revoked
        // variant below is a copy.
        PointG2 accum = revReg.getRevocationRegistry().getAccum();
        PointG1 gI = credential.getSignature().getNonRevocationCredential().getGI();
        // With no revoked indices, the witness for INDEX satisfies e(gI, accum) / e(g, omega) = z.
        assertTrue(holds(gI, accum, witness(INDEX, Collections.emptySet())));

        // The point is copied before subtracting, because sub works in place and would otherwise
        // change the registry's stored accumulator.
        PointG2 revoked = new PointG2();
        revoked.getPoint().copy(accum.getPoint());
        // The accumulator is revoked by hand by removing the tail at MAX_CRED + 1 - INDEX. With 5
        // and 2 that is tail 4.
        revoked.getPoint().sub(RevocationTailsAccessor.accessTail(tailsHash(), MAX_CRED + 1 - INDEX).getTail().getPoint());
        // The revoked credential fails even with a witness that already counts its own index as
        // revoked.
        assertFalse(holds(gI, revoked, witness(INDEX, Set.of(INDEX))));
        // another index stays valid once its witness leaves the revoked index out
        PointG1 gOther = CredentialSignatureGenerator.createNonRevocationCredentialSignature("did:omn:holder", INDEX + 1,
                credDef.getRevocationKeyPair(), revReg.getRevocationPrivateKey(), secrets).getGI();
        // Index 3 still holds against the reduced accumulator when its witness also leaves index 2
        // out. The next assertion shows that a witness still counting index 2 does not.
        assertTrue(holds(gOther, revoked, witness(INDEX + 1, Set.of(INDEX))));
        assertFalse(holds(gOther, revoked, witness(INDEX + 1, Collections.emptySet())));
    }

    @Test
    void registryJsonIsTheSameWithPlainGsonAndReadsBack() {
        RevocationRegistryDefinition definition = revReg.getRevocationRegistryDefinition();
        String json = definition.toJson();
        // toJson must produce exactly what a default Gson serializes for the same object.
        assertEquals(new Gson().toJson(definition), json);
        // The JSON is parsed back with the project's Gson wrapper, and the accumulator key's z
        // bytes must match the stored definition.
        RevocationRegistryDefinition read = ZkpGsonWrapper.getGson().fromJson(json, RevocationRegistryDefinition.class);
        assertArrayEquals(accumKey().getZ().toBytes(), read.getValue().getPublicKeys().getAccumKey().getZ().toBytes());
        // The same equality is required for a registry built from null.
        assertEquals(new Gson().toJson(new RevocationRegistry(null)), new RevocationRegistry(null).toJson());
    }

    @Test
    void nonRevocationProofVerifies() throws Exception {
        NonRevocationCredentialSignature signature = credential.getSignature().getNonRevocationCredential();
        CredentialRevocationPublicKey pk = revocationKey();
        RevocationRegistry registry = revReg.getRevocationRegistry();
        // The secret x values are taken from the non-revocation signature, and each entry gets a
        // response below.
        NonRevocProofXList x = ProofInitBuilder.createNonRevocProofX(signature);
        // The C list commits to the signature using the witness for INDEX with nothing revoked,
        // and the same C goes to both the tau calculation and the verifier.
        NonRevocProofCList c = ProofInitBuilder.createNonRevocProofC(signature, x, pk, witness(INDEX, Collections.emptySet()));
        // xTilde is the blinding list the tau values are computed from.
        NonRevocProofXList xTilde = ProofInitBuilder.createEmptyNonRevocProofX();
        Vector<byte[]> tau = NonRevocTauCalculator.calculateTauList(pk, registry, xTilde, c).asSlice();

        BigInteger challenge = new BigIntegerUtil().createRandomBigInteger(256);
        // The challenge goes in as unsigned bytes, so a BigInteger sign byte never reaches the
        // BIG.
        BIG bnChallenge = GroupOrderElement.from_bytes(BigIntegerUtil.asUnsignedByteArray(challenge));
        // Every response below is reduced modulo the BN254 group order.
        BIG order = new BIG(ROM.CURVE_Order);
        List<GroupOrderElement> xHat = new ArrayList<>();
        for (int i = 0; i < x.asList().size(); i++) {
            GroupOrderElement element = new GroupOrderElement();
            // xHat_i = xTilde_i - c * x_i mod order. modmul gives c * x_i, modneg turns it into
            // order - (c * x_i), and add_mod adds xTilde_i.
            element.setBn(xTilde.asList().get(i).add_mod(BIG.modneg(BIG.modmul(bnChallenge, x.asList().get(i).getBn(), order), order)));
            xHat.add(element);
        }
        // From xHat, the challenge, C and the current accumulator, the verifier must recompute the
        // same tau values the prover formed from xTilde.
        Vector<byte[]> verified = ProofVerifier.verifyNonRevocationProof(pk, new RevocationRegistryParam(registry.getAccum()),
                accumKey(), challenge, new NonRevocProof(NonRevocProofXList.fromList(xHat), c)).asSlice();

        // Eight tau values are compared byte for byte, and each failure is labelled T1 to T8.
        assertEquals(8, verified.size());
        for (int i = 0; i < 8; i++) {
            assertArrayEquals(tau.get(i), verified.get(i), "T" + (i + 1));
        }
    }

    @Test
    void buildsProofForRequestAndVerifierStopsAtBlankAttribute() throws Exception {
        // The same nonce goes to the proof request, buildProof and verifyProof.
        BigInteger nonce = new BigIntegerUtil().createRandomBigInteger(80);
        LinkedHashMap<String, AttributeInfo> attrs = new LinkedHashMap<>();
        // One attribute, name, is requested with an empty restriction list, and there are no
        // predicates.
        attrs.put("attr1_referent", new AttributeInfo("name", new ArrayList<>()));
        ProofRequest request = ZkpVerifierClient.requestProofReq("proof", attrs, new LinkedHashMap<>(), nonce);
        // The revealed attribute is bound to sub-proof 0 with both its raw and encoded values.
        RequestedProof requested = new RequestedProof()
                .addRevealedAttr("attr1_referent", 0, "Alice", credential.getValues().get("name").getEncoded());

        // The sub-proof request is derived from the proof request and the requested proof, then
        // built into the one sub-proof the prover holds.
        Proof proof = prover(request.getSubProofRequest(0, requested)).buildProof(nonce, requested, identifiers());

        assertEquals(1, proof.getProofs().size());
        // A revealed attribute appears in the equality proof under its name, carrying the encoded
        // value rather than the raw one.
        assertEquals(credential.getValues().get("name").getEncoded(),
                proof.getProofs().get(0).getPrimaryProof().getEqProof().getRevealedAttrs().get("name"));
        // Only the unrevealed values get m entries: the age attribute and the master secret.
        assertEquals(Set.of("age", MASTER_SECRET), proof.getProofs().get(0).getPrimaryProof().getEqProof().getM().keySet());

        // The verifier gets the schema, the definition, the registry definition and the current
        // accumulator, which together match what the prover used.
        ProofVerifyParam param = new ProofVerifyParam(schema, credDef.getCredentialDefinition(),
                revReg.getRevocationRegistryDefinition(), new RevocationRegistryParam(revReg.getRevocationRegistry().getAccum()));
        // ProofVerifier.java:422 adds a blank attribute name to the unrevealed set; calc_teq finds no R for it
        ZkpException e = assertThrows(ZkpException.class,
                () -> new ZkpVerifierClient().verifyProof(proof, nonce, request, List.of(param)));
        // Verification is expected to fail with the primary equality-proof error code.
        assertEquals(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_VERIFY_PRIMARY_EQ_PROOF_FAIL, e.getErrorCode());
    }

    @Test
    void predicateProofStopsAtBlankKey() throws Exception {
        SubProofRequest subProofRequest = new SubProofRequest();
        // This is a single GE predicate on age with bound 18, while the issued age is 30.
        subProofRequest.addPredicate("age", "GE", 18);
        ProofInitBuilder prover = prover(subProofRequest);
        // The predicate referent points at sub-proof 0, the only one the prover has.
        RequestedProof requested = new RequestedProof().addPredicate("predicate1_referent", 0);

        // ProofBuilder.java:194-196 reads r_DELTA under a blank key
        ZkpException e = assertThrows(ZkpException.class,
                () -> prover.buildProof(new BigIntegerUtil().createRandomBigInteger(80), requested, identifiers()));
        // Building is expected to fail while finalizing the primary proof, with this error code.
        assertEquals(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_FINALIZE_PRIMARY_PROOF_FAIL, e.getErrorCode());
    }

    /**
     * Each call returns a new builder holding one sub-proof. It carries the holder's values, the
     * credential signature, both public keys, the registry and the witness for INDEX with nothing
     * revoked.
     */
    private static ProofInitBuilder prover(SubProofRequest subProofRequest) throws ZkpException {
        // The non-credential schema declares the master secret, so it is proved as a hidden value
        // next to the schema's attributes.
        return new ProofInitBuilder(MASTER_SECRET).addSubProof(subProofRequest, schema, new NonCredentialSchema().addAttr(MASTER_SECRET),
                holderValues(), credential.getSignature(), primaryKey(), revocationKey(), revReg.getRevocationRegistry(),
                witness(INDEX, Collections.emptySet()));
    }

    /**
     * The master secret is added first, then each credential attribute's encoded value. This is
     * the set the issuer signed.
     */
    private static CredentialValues holderValues() {
        CredentialValues values = new CredentialValues().add(MASTER_SECRET, new CredentialValue(masterSecret.getMasterSecret()));
        credential.getValues().forEach((name, value) -> values.add(name, new CredentialValue(value.getEncoded())));
        return values;
    }

    /**
     * One Identifiers entry matches the single sub-proof a proof here holds.
     */
    private static List<Identifiers> identifiers() {
        return List.of(new Identifiers(schema.getId(), credDef.getCredentialDefinition().getId(),
                revReg.getRevocationRegistryInfo().getId(), "0"));
    }

    /** e(g_i, accum) / e(g, omega) = z */
    private static boolean holds(PointG1 gI, PointG2 accum, Witness witness) {
        // e(gI, accum) is multiplied by the conjugate of e(g, omega). In the pairing target group
        // conjugation gives the inverse, so the product equals the quotient being compared with z.
        Pair left = new Pair(gI, accum);
        Pair omega = new Pair(revocationKey().getG(), witness.getOmega());
        omega.getPair().conj();
        left.getPair().mul(omega.getPair());
        return Arrays.equals(left.toBytes(), accumKey().getZ().toBytes());
    }

    private static Witness witness(int index, Set<Integer> revoked) throws ZkpException {
        // A new witness is built on each call from the tails, the index, the capacity and a delta
        // over the current registry. The revoked set goes in as the delta's last argument, and the
        // tests above show it decides whether the equation holds.
        return new Witness(tailsHash(), index, MAX_CRED, true,
                RevocationRegistryDelta.fromParts(null, revReg.getRevocationRegistry(), Collections.emptySet(), revoked));
    }

    private static String tailsHash() {
        return revReg.getRevocationRegistryDefinition().getValue().getTailsHash();
    }

    /**
     * This key's z is the right-hand side of the equation in holds.
     */
    private static RevocationPublicKey accumKey() {
        return revReg.getRevocationRegistryDefinition().getValue().getPublicKeys().getAccumKey();
    }

    private static CredentialPrimaryPublicKey primaryKey() {
        return credDef.getPrimaryKeyPair().getPublicKey();
    }

    private static CredentialRevocationPublicKey revocationKey() {
        return credDef.getRevocationKeyPair().getPublicKey();
    }

    private static AttributeValue attribute(String raw) throws ZkpException {
        AttributeValue value = new AttributeValue();
        // Only the raw value is set here. The encoded value the tests read later is taken from the
        // issued credential.
        value.setRaw(raw);
        return value;
    }
}
