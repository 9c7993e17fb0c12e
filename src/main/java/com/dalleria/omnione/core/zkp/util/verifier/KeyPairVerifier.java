/*
 * Checks a proof that the credential public key's Z and each R_i were built correctly from S. For
 * Z, and for every R_i in the key's map order, it computes a commitment from the inverse of the
 * value modulo N, the proof's challenge C, S and the matching response. It hashes Z, the R map,
 * the Z commitment and the R commitments, then compares the hash with C. Neither input is changed.
 */
package com.dalleria.omnione.core.zkp.util.verifier;

import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.keypair.KeyCorrectnessProof;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;
import com.dalleria.omnione.core.zkp.util.CommitmentUtil;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Vector;

/**
 * The type Key pair verifier.
 */
public class KeyPairVerifier {

    /**
     * Verify boolean.
     *
     * @param credentialPrimaryPublicKey credential public key
     * @param keyCorrectnessProof        the key correctness proof
     * @return the boolean
     * @throws ZkpException the zkp exception
     */
    public static boolean verify(CredentialPrimaryPublicKey credentialPrimaryPublicKey, KeyCorrectnessProof keyCorrectnessProof) throws ZkpException {

        BigInteger N = credentialPrimaryPublicKey.getN();
        BigInteger S = credentialPrimaryPublicKey.getS();
        BigInteger Z = credentialPrimaryPublicKey.getZ();
        LinkedHashMap<String, BigInteger> R = credentialPrimaryPublicKey.getR();

        BigInteger C = keyCorrectnessProof.getC();
        BigInteger XzCaps = keyCorrectnessProof.getXzCap();
        LinkedHashMap<String, BigInteger> XrCaps = keyCorrectnessProof.getXrCap();

        // |Z|-COMMITMENT
        BigInteger T_zCaps = CommitmentUtil.computeCommitment(Z.modInverse(N), C, S, XzCaps, N);

        // |Ri|-COMMITMENT
        Vector<BigInteger> tRCaps = new Vector<>();

        // Commitments are added in the R map's iteration order; the vector order must line up with
        // the order used when the proof was made, or the hash differs.
        for (String index : credentialPrimaryPublicKey.getR().keySet()) {
            tRCaps.add(CommitmentUtil.computeCommitment(R.get(index).modInverse(N), C, S, XrCaps.get(index), N));
        }

        ChallengeBuilder challengeBuilder = new ChallengeBuilder();

        // Hashes Z, the named R values, the Z commitment and the R commitment list, in that order.
        BigInteger calculatedC = challengeBuilder
                .appendBigInteger(Z)
                .appendNamedValues(R)
                .appendBigInteger(T_zCaps)
                .appendVector(tRCaps)
                .computeHash();

        // A null hash counts as a failed check.
        if (calculatedC != null && calculatedC.equals(C)) {
            return true;

        } else {
            return false;
        }
    }
}
