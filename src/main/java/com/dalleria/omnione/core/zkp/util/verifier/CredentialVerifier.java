/*
 * Checks a credential signature returned by the issuer, and holds a static character-decoding
 * helper. verify first adds vPrime to the signature's v and writes the sum back into the signature
 * object. It then rebuilds Q from the public key, m2 and the requested attribute values, and
 * checks that A^e equals Z/Q modulo N. Only if that holds does it recompute the correctness-proof
 * challenge from Z/Q, A, a derived t value and the nonce, and compare it with the proof's c.
 */
package com.dalleria.omnione.core.zkp.util.verifier;

import com.dalleria.omnione.core.zkp.data.credential.CredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.PrimaryCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.SignatureCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpLogger;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;
import com.dalleria.omnione.core.zkp.util.CommitmentUtil;
import com.dalleria.omnione.core.zkp.util.generator.proof.PrimaryProofInitializer;

import java.math.BigInteger;
import java.util.Map;

/*
 * Credential Verifier
 */
public class CredentialVerifier {

    /**
     * Verify the Credential values, ( after receiving it from the prover(issuer) )
     *
     * @param credentialSignature         credential signature
     * @param signatureCorrectnessProof   signature correctness proof
     * @param proofRequestValues          proof request values
     * @param cpk                         credential primary public key
     * @param vPrime                      value added to the signature's v
     * @param nonce                       value appended to the challenge
     * @return the boolean                 verified
     * @throws ZkpException ZKP exception
     */
    public static boolean verify(CredentialSignature credentialSignature,
                                 SignatureCorrectnessProof signatureCorrectnessProof,
                                 CredentialValues proofRequestValues,
                                 CredentialPrimaryPublicKey cpk, BigInteger vPrime, BigInteger nonce) throws ZkpException {

        BigInteger S = cpk.getS();
        BigInteger Z = cpk.getZ();
        BigInteger N = cpk.getN();
        Map<String, BigInteger> R = cpk.getR();

        PrimaryCredentialSignature primaryCredential = credentialSignature.getPrimaryCredential();

        BigInteger e = primaryCredential.getE();
        BigInteger v = primaryCredential.getV();

        // The summed v is stored back through setV, so the caller's signature is changed; calling
        // verify twice on the same signature would add vPrime twice.
        v = v.add(vPrime);

        primaryCredential.setV(v);

        BigInteger A = primaryCredential.getA();
        BigInteger m2 = credentialSignature.getPrimaryCredential().getM2();

        // Q starts as the commitment CommitmentUtil builds from S, the updated v, the key's Rctxt
        // and m2 modulo N, and the loop below folds in one R_i^m_i term per attribute.
        BigInteger Q = CommitmentUtil.computeCommitment(S, v, cpk.getRctxt(), m2, N);

        // prepare Q: Q = Q* * ( R_1^m_1 *R_2^m_2 *, ..., ) mod N
        try {
            // Each attribute name in the request values must have a base in R; a missing name
            // makes R.get return null, and that or any other exception in the loop becomes a
            // ZkpException.
            for (String attrName : proofRequestValues.getAttrValues().keySet()) {
                Q = Q.multiply(R.get(attrName).modPow(proofRequestValues.get(attrName).getValue(), N)).mod(N);
            }

        }catch (Exception ex) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_CHECK_SIGNATURE_CORRECTNESS_PROOF_FAIL, PrimaryProofInitializer.decrypt(""));
        }

        // A bit length of zero means Q is 0, which has no inverse modulo N, so it is rejected
        // before modInverse is called.
        if( Q.bitLength() == 0 ){
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_CHECK_SIGNATURE_CORRECTNESS_PROOF_FAIL, CredentialVerifier.decodeString(""));
        }

        // A ^ e = Z / Q
        BigInteger t1 = Z.multiply(Q.modInverse(N)).mod(N);
        BigInteger t2 = A.modPow(e, N);

        // The challenge is only recomputed when the signature equation holds; otherwise the method
        // returns false at once.
        if (t1.equals(t2)) {

            // Derives t from A raised to c + se*e modulo N, using the proof's c and se and the
            // signature's e.
            BigInteger t_caps = A.modPow(signatureCorrectnessProof.getC().add(signatureCorrectnessProof.getSe().multiply(e)), N);

            ChallengeBuilder challengeBuilder = new ChallengeBuilder();

            // Appends Z/Q, A, t and the nonce in that order; it must match the order used when the
            // proof's challenge was made.
            challengeBuilder.appendBigInteger(t1);
            challengeBuilder.appendBigInteger(A);
            challengeBuilder.appendBigInteger(t_caps);
            challengeBuilder.appendBigInteger(nonce);

            BigInteger calculatedC = challengeBuilder.computeHash();

            if (calculatedC != null && calculatedC.equals(signatureCorrectnessProof.getC())) {

                ZkpLogger.debug(PrimaryProofInitializer.decrypt(""));

                return true;

            } else {

                ZkpLogger.info(CredentialVerifier.decodeString(""));

                return false;
            }

        } else {

            ZkpLogger.info(PrimaryProofInitializer.decrypt(""));
            return false;
        }
    }

    /**
     * Decode string
     *
     * @param s s
     * @return the decoded string
     */
    public static String decodeString(final String s) {

        // The output has the same length as the input, so an empty input gives an empty string.
        char[] buffer = new char[s.length()];

        // characters are XOR-ed with two alternating keys, starting from the end
        for (int i = s.length() - 1; i >= 0; i--) {
            // Each pass handles two positions, moving down from the end. For a length of 3,
            // indices 2 and 0 use the first key and index 1 uses the second.
            buffer[i] = (char) (s.charAt(i) ^ (4 << 4 ^ 3 << 1));
            // The pre-decrement moves to the next lower position; once it drops below zero on an
            // odd-length input, the loop stops without touching the second key.
            if (--i < 0)
                break;
            buffer[i] = (char) (s.charAt(i) ^ ((2 ^ 5) << 3 ^ (3 ^ 5)));
        }

        return new String(buffer);
    }

    /**
     * Alias that returns exactly what decodeString returns.
     */
    public static String decode(final String s) { return decodeString(s); }
}
