/*
 * Builds the issuer's proof that it knows the secret exponents in its key metadata: xz for Z and
 * one xr entry per R base. It follows a commit, challenge, response pattern. Random exponents are
 * committed as S raised to them, then hashed together with Z and R into the challenge c. Each
 * response is c times the secret plus its random exponent. The one-argument overload only splits a
 * CredentialPrimaryKeyPair into public key, private key and metadata.
 */
package com.dalleria.omnione.core.zkp.util.generator;

import com.dalleria.omnione.core.key.data.IWKdf;
import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPrivateKey;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.keypair.KeyCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.PublicKeyMetadata;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

public class KeyCorrectnessProofGenerator {

    /**
     * Generates a KeyCorrectnessProof using the given CredentialPrimaryKeyPair.
     *
     * @param credentialPrimaryKeyPair the CredentialPrimaryKeyPair
     * @return the generated KeyCorrectnessProof
     * @throws ZkpException if an error occurs during proof generation
     */
    public static KeyCorrectnessProof generateKeyProof(CredentialPrimaryKeyPair credentialPrimaryKeyPair) throws ZkpException {
        return generateKeyProof(credentialPrimaryKeyPair.getPublicKey(), credentialPrimaryKeyPair.getPrivateKey(), credentialPrimaryKeyPair.getPublicKeyMetadata());
    }

    /**
     * Generates a KeyCorrectnessProof using the given public key, private key, and public key metadata.
     *
     * @param publicKey the CredentialPrimaryPublicKey
     * @param privateKey the CredentialPrimaryPrivateKey
     * @param publicKeyMetadata the PublicKeyMetadata
     * @return the generated KeyCorrectnessProof
     * @throws ZkpException if an error occurs during proof generation
     */
    public static KeyCorrectnessProof generateKeyProof(CredentialPrimaryPublicKey publicKey, CredentialPrimaryPrivateKey privateKey,
                                                       PublicKeyMetadata publicKeyMetadata) throws ZkpException {
        try {
            BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();

            BigInteger n = publicKey.getN();
            BigInteger s = publicKey.getS();

            BigInteger p = privateKey.getP();
            BigInteger q = privateKey.getQ();
            BigInteger xz = publicKeyMetadata.getXz();

            // x is a random exponent drawn by generateX from p and q. s^x mod n is its commitment
            // on the Z side.
            BigInteger x = bigIntegerUtil.generateX(p, q);
            BigInteger xXz = s.modPow(x, n);

            Map<String, BigInteger> r = publicKey.getR();
            Map<String, BigInteger> xR = publicKeyMetadata.getXr();
            Map<String, BigInteger> randomXR = new LinkedHashMap<String, BigInteger>();

            LinkedHashMap<String, BigInteger> xXR = new LinkedHashMap<String, BigInteger>();
            BigInteger r1;
            // Each R key gets one random exponent and one commitment. Both maps are
            // LinkedHashMaps, so their order follows R's key order.
            for (String key : r.keySet()) {
                r1 = bigIntegerUtil.generateX(p, q);
                randomXR.put(key, r1);

                xXR.put(key, s.modPow(r1, n));
            }

            ChallengeBuilder challengeBuilder = new ChallengeBuilder();
            // The challenge hashes Z, then R's named values, then the Z commitment, then the
            // per-key commitments. A verifier recomputing c needs exactly this order.
            BigInteger c = challengeBuilder.appendBigInteger(publicKey.getZ())
                    .appendNamedValues(publicKey.getR())
                    .appendBigInteger(xXz)
                    .appendNamedValues(xXR).computeHash();

            // v = c·xz + x as a plain integer. For example, c=2, xz=10 and x=3 give v=23.
            BigInteger v = c.multiply(xz).add(x);

            LinkedHashMap sMap = new LinkedHashMap();
            // Keys come from R again, so every R key needs an entry in xR. A missing xR entry
            // makes get return null, the multiply throws, and the catch turns that into a
            // ZkpException. With an empty R the map stays empty, and c covers only Z and its
            // commitment.
            for (String s1 : publicKey.getR().keySet()) {
                sMap.put(s1, c.multiply(xR.get(s1)).add(randomXR.get(s1)));
            }

            return new KeyCorrectnessProof(c, v, sMap);
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_CRED_KEY_CORRECTNESS_PROOF_FAIL, IWKdf.decode(""));
        }
    }
}
