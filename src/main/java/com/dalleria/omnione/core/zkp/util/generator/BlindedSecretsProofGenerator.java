/*
 * Produces a non-interactive proof that the commitment u in a set of blinded secrets was formed
 * from the holder's master secret and the blinding vPrime. It picks fresh random values and
 * commits to them as uTilde. It then hashes u, uTilde and the verifier's nonce into the challenge.
 * The responses mix that challenge with the real secrets. It must receive the same
 * BlindedCredentialSecrets and MasterSecret that BlindedSecretsGenerator used, because it reads u
 * and vPrime back from them.
 */
package com.dalleria.omnione.core.zkp.util.generator;

import com.dalleria.omnione.core.zkp.data.MasterSecret;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecretsCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public class BlindedSecretsProofGenerator {

    public static BlindedCredentialSecretsCorrectnessProof createCorrectnessProof(CredentialPrimaryPublicKey primaryPublicKey, BlindedCredentialSecrets blindedCredentialSecrets, MasterSecret masterSecret, BigInteger nonce) throws ZkpException {
        try {
            BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
            BigInteger s = primaryPublicKey.getS();
            BigInteger n = primaryPublicKey.getN();
            Map<String, BigInteger> r = primaryPublicKey.getR();

            BigInteger vPrimePrime = bigIntegerUtil.createRandomBigInteger(673);
            BigInteger mSecretPrime = bigIntegerUtil.createRandomBigInteger(593);

            // uTilde = s^vPrimePrime · R_ms^mSecretPrime mod n, the same shape as the commitment
            // but built over the random values. Reducing after the product keeps the result below
            // n.
            BigInteger uTilde = s.modPow(vPrimePrime, n);
            uTilde = uTilde.multiply(r.get("master_secret").modPow(mSecretPrime, n));
            uTilde = uTilde.mod(n);

            ChallengeBuilder challengeBuilderC = new ChallengeBuilder();
            // The hash order u, uTilde, nonce is fixed. Anyone recomputing the challenge must
            // append the same values in the same order to obtain the same ch.
            BigInteger ch = challengeBuilderC.appendBigInteger(blindedCredentialSecrets.getU())
                    .appendBigInteger(uTilde)
                    .appendBigInteger(nonce).computeHash();

            // The responses are plain integer sums, never reduced modulo anything. For example,
            // ch=3, vPrime=5 and vPrimePrime=7 give 3·5+7=22.
            BigInteger vPrimePrimeCap = ch.multiply(blindedCredentialSecrets.getVPrime()).add(vPrimePrime);

            Map<String, BigInteger> mCaps = new LinkedHashMap<String, BigInteger>();
            // rCaps is handed over empty because nothing in this method fills it. Only the
            // master_secret entry goes into mCaps.
            Map<String, BigInteger> rCaps = new TreeMap<String, BigInteger>();

            mCaps.put("master_secret", ch.multiply(masterSecret.getMasterSecret()).add(mSecretPrime));

            BlindedCredentialSecretsCorrectnessProof correctnessProof = new BlindedCredentialSecretsCorrectnessProof();
            correctnessProof.setC(ch);
            correctnessProof.setVDashCap(vPrimePrimeCap);
            correctnessProof.setMCaps(mCaps);
            correctnessProof.setRCaps(rCaps);
            return correctnessProof;
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_NEW_BLINDED_CRED_SECRETS_CORRECTNESS_PROOF_FAIL);
        }
    }
}
