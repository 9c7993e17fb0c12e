/*
 * Checks a credential request's proof over blinded secrets by rebuilding the prover's commitment
 * from the public key and the proof's responses. It then hashes U, that commitment and the nonce,
 * and compares the hash with the proof's challenge. The map of hidden-attribute responses decides
 * which key bases R_i take part. The method reads its inputs and does not change them.
 */
package com.dalleria.omnione.core.zkp.util.verifier;

import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecretsCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;

import java.math.BigInteger;
import java.util.LinkedHashMap;

/**
 * The type Credential request verifier.
 */
public class CredentialRequestVerifier {

    /**
     * Credential Request filed Hidden from verifier
     *
     * @param cpk                             credential public key
     * @param blindedCredentialSecrets        blinded credential secrets
     * @param correctnessProof                blinded credential secrets correctness proof
     * @param nonce                           nonce
     * @return the boolean
     * @throws ZkpException the zkp exception
     */
    public static boolean verify(CredentialPrimaryPublicKey cpk, BlindedCredentialSecrets blindedCredentialSecrets,
                                 BlindedCredentialSecretsCorrectnessProof correctnessProof, BigInteger nonce
    ) throws ZkpException {

        BigInteger SCapital = cpk.getS();
        BigInteger NCapital = cpk.getN();
        LinkedHashMap<String, BigInteger> RCapital = cpk.getR();


        BigInteger uCapital = blindedCredentialSecrets.getU();

        BigInteger cPu = correctnessProof.getC();
        BigInteger vPUCapital = correctnessProof.getVDashCap();
        LinkedHashMap<String, BigInteger> hiddenAttrmUCaps = correctnessProof.getmCaps();


        // t'u   =   U^{-c} mod N * SCapital^{v'u} mod N
        BigInteger t1 = uCapital.modInverse(NCapital).modPow(cPu, NCapital);
        BigInteger t2 = SCapital.modPow(vPUCapital, NCapital);

        // The product is left unreduced here and while attribute terms are multiplied in, so only
        // one reduction modulo N is needed afterwards.
        BigInteger tPuCapital = t1.multiply(t2);

        // Walks the key's attribute names in the R map's iteration order; only names also present
        // in the proof's response map add R_i^m_i, and response entries with no matching key
        // attribute are ignored.
        for (String attrName : RCapital.keySet()) {
            if(hiddenAttrmUCaps.containsKey(attrName)){
                BigInteger attrValue = hiddenAttrmUCaps.get(attrName);
                BigInteger   Ri = RCapital.get(attrName);
                tPuCapital = tPuCapital.multiply(Ri.modPow(attrValue, NCapital));
            }
        }

        // One final reduction brings the accumulated product into the range 0 to N-1 before it is
        // hashed, so the hash input matches a value computed modulo N at each step.
        tPuCapital = tPuCapital.mod(NCapital);


        ChallengeBuilder challengeBuilder = new ChallengeBuilder();

        // The append order U, t, nonce must match the order the challenge was built in when the
        // proof was made; any other order gives a different hash and the check fails.
        BigInteger calculatedC = challengeBuilder
                .appendBigInteger(uCapital)
                .appendBigInteger(tPuCapital)
                .appendBigInteger(nonce)
                .computeHash();

        // A null hash is treated as a failed check instead of causing an exception.
        if (calculatedC != null && calculatedC.equals(cPu)) {

            return true;
        }
        else {
            return false;
        }
    }
}
