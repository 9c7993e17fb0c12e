/*
 * Each test checks a generated proof or signature with its verifier, then changes one input and
 * expects rejection. The changed inputs are a shifted response, a different nonce or a different
 * age. The key pair is built once over the attributes name and age. Every test that needs holder
 * secrets blinds a fresh master secret. Signature checks compare the signed values with values the
 * holder rebuilds on its own.
 */
package com.dalleria.omnione.core.zkp;

import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.MasterSecret;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.credential.CredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.CredentialValues;
import com.dalleria.omnione.core.zkp.data.credential.PrimaryCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.SignatureCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecretsCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.keypair.KeyCorrectnessProof;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsGenerator;
import com.dalleria.omnione.core.zkp.util.generator.BlindedSecretsProofGenerator;
import com.dalleria.omnione.core.zkp.util.generator.CredentialKeyGenerator;
import com.dalleria.omnione.core.zkp.util.generator.CredentialSignatureGenerator;
import com.dalleria.omnione.core.zkp.util.generator.KeyCorrectnessProofGenerator;
import com.dalleria.omnione.core.zkp.util.generator.SignatureProofGenerator;
import com.dalleria.omnione.core.zkp.util.verifier.CredentialRequestVerifier;
import com.dalleria.omnione.core.zkp.util.verifier.CredentialVerifier;
import com.dalleria.omnione.core.zkp.util.verifier.KeyPairVerifier;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Issuance without revocation: key pair and its proof, the holder's blinded secrets and their proof,
 * the signature and its proof. One key pair for the class, as key generation is slow.
 */
class CredentialIssuanceTest {
    /**
     * Name of the attribute carrying the holder's master secret; it is used at key generation and
     * again when the holder rebuilds its values.
     */
    private static final String MASTER_SECRET = "master_secret";
    private static CredentialPrimaryKeyPair keyPair;
    private static CredentialPrimaryPublicKey pk;

    @BeforeAll
    static void createKeyPair() throws Exception {
        // A shared singleton setting, switched off before key generation so the keys are made
        // without revocation.
        ZkpSetting.getInstance().setSupportedRevocation(false);
        // Keys are made for name and age, with MASTER_SECRET passed as the master secret attribute
        // name.
        keyPair = CredentialKeyGenerator.createPrimaryKeyPair(new ArrayList<>(Arrays.asList("name", "age")), MASTER_SECRET);
        pk = keyPair.getPublicKey();
    }

    /** n = pq with p = 2p' + 1 and q = 2q' + 1, the halves p' and q' prime (safe primes). */
    @Test
    void modulusIsTheProductOfSafePrimes() {
        // getP and getQ return the halves p' and q', so doubling with shiftLeft(1) and adding one
        // rebuilds p and q.
        BigInteger pPrime = keyPair.getPrivateKey().getP();
        BigInteger qPrime = keyPair.getPrivateKey().getQ();
        // Certainty 50 bounds the chance of a composite passing at 2^-50 for each number.
        assertTrue(pPrime.isProbablePrime(50) && qPrime.isProbablePrime(50));
        assertEquals(pk.getN(), pPrime.shiftLeft(1).add(BigInteger.ONE).multiply(qPrime.shiftLeft(1).add(BigInteger.ONE)));
    }

    @Test
    void keyCorrectnessProofIsCheckedByTheHolder() throws Exception {
        KeyCorrectnessProof proof = KeyCorrectnessProofGenerator.generateKeyProof(keyPair);
        assertTrue(KeyPairVerifier.verify(pk, proof));

        // Only the xz response changes, by one, while c and xr are kept, so rejection shows xz is
        // checked against the challenge.
        KeyCorrectnessProof forged = new KeyCorrectnessProof(proof.getC(), proof.getXzCap().add(BigInteger.ONE), proof.getXrCap());
        assertFalse(KeyPairVerifier.verify(pk, forged));
    }

    @Test
    void blindedSecretsProofIsCheckedByTheIssuer() throws Exception {
        MasterSecret masterSecret = new MasterSecret();
        BigInteger nonce = BigInteger.valueOf(123456789L);
        BlindedCredentialSecrets secrets = BlindedSecretsGenerator.createBlindedSecrets(pk, null, masterSecret);
        BlindedCredentialSecretsCorrectnessProof proof = BlindedSecretsProofGenerator.createCorrectnessProof(pk, secrets, masterSecret, nonce);

        assertTrue(CredentialRequestVerifier.verify(pk, secrets, proof, nonce));
        // The same proof under the next nonce must fail, so the proof is bound to the nonce it was
        // made for.
        assertFalse(CredentialRequestVerifier.verify(pk, secrets, proof, nonce.add(BigInteger.ONE)));
    }

    @Test
    void signatureAndItsProofAreCheckedByTheHolder() throws Exception {
        MasterSecret masterSecret = new MasterSecret();
        BlindedCredentialSecrets secrets = BlindedSecretsGenerator.createBlindedSecrets(pk, null, masterSecret);

        LinkedHashMap<String, AttributeValue> values = new LinkedHashMap<>();
        values.put("name", attribute("Alice"));
        values.put("age", attribute("30"));
        BigInteger proofNonce = BigInteger.valueOf(987654321L);
        // The issuer signs age 30 together with the holder's blinded secrets.
        PrimaryCredentialSignature primary = CredentialSignatureGenerator.createPrimaryCredentialSignature("did:test:holder", 1,
                keyPair, new CredentialValues(values), secrets);
        CredentialSignature signature = new CredentialSignature(primary, null);
        // The correctness proof is bound to proofNonce, which the holder passes again to verify.
        SignatureCorrectnessProof proof = SignatureProofGenerator.createSignatureProof(signature, keyPair, proofNonce);

        // V is saved here and written back before the second check, so both checks see V as
        // issued.
        BigInteger v = primary.getV();
        // The holder rebuilds the signed values and adds its blinding value VPrime, then checks
        // the signature and proof with the public key.
        assertTrue(CredentialVerifier.verify(signature, proof, holderValues(values, masterSecret, "30"), pk, secrets.getVPrime(), proofNonce));

        primary.setV(v);
        // Claiming age 31 instead of the signed 30 must fail.
        assertFalse(CredentialVerifier.verify(signature, proof, holderValues(values, masterSecret, "31"), pk, secrets.getVPrime(), proofNonce));
    }

    private static AttributeValue attribute(String raw) throws Exception {
        AttributeValue value = new AttributeValue();
        value.setRaw(raw);
        return value;
    }

    /**
     * Builds the proof-side value set, a different CredentialValues class from the issuer's. Name
     * is taken as signed, age is encoded from the given text and the master secret comes from the
     * holder's own object, so only age can differ from what was signed.
     */
    private static com.dalleria.omnione.core.zkp.data.proof.CredentialValues holderValues(LinkedHashMap<String, AttributeValue> values,
                                                                                        MasterSecret masterSecret, String age) throws Exception {
        return new com.dalleria.omnione.core.zkp.data.proof.CredentialValues()
                .add("name", new CredentialValue(values.get("name").getEncoded()))
                .add("age", new CredentialValue(attribute(age).getEncoded()))
                .add(MASTER_SECRET, new CredentialValue(masterSecret.getMasterSecret()));
    }
}
