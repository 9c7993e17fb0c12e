/*
 * Builds the holder's blinded secrets for a credential request: a commitment u to the master
 * secret under the primary public key, plus revocation factors when the global ZkpSetting enables
 * revocation. The blinding value vPrime is stored in the result next to u.
 * BlindedSecretsProofGenerator later reads both of them back to prove the commitment was formed
 * correctly. Only the attribute named "master_secret" is listed as hidden.
 */
package com.dalleria.omnione.core.zkp.util.generator;

import com.dalleria.omnione.core.zkp.data.MasterSecret;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationBlindedCredetialSecretsFactors;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.CommitmentUtil;

import java.math.BigInteger;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BlindedSecretsGenerator {
    /**
     * Creates blinded credential secrets.
     *
     * @param primaryPublicKey The primary public key of the credential.
     * @param revPublicKey The revocation public key.
     * @param masterSecret The master secret.
     * @return An instance of {@link BlindedCredentialSecrets}.
     * @throws ZkpException If an error occurs during creation.
     */
    public static BlindedCredentialSecrets createBlindedSecrets(CredentialPrimaryPublicKey primaryPublicKey, CredentialRevocationPublicKey revPublicKey,
                                                                MasterSecret masterSecret) throws ZkpException {
        try {
            BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
            BigInteger s = primaryPublicKey.getS();
            BigInteger n = primaryPublicKey.getN();

            Map<String, BigInteger> r = primaryPublicKey.getR();
            RevocationBlindedCredetialSecretsFactors revocationBlindedCredetialFactors = null;

            // Revocation factors are built from revPublicKey only when the setting is on.
            // Otherwise the variable stays null and revPublicKey is never read, so it may be null
            // in that case.
            if (ZkpSetting.getInstance().isSupportedRevocation()) {
                revocationBlindedCredetialFactors = new RevocationBlindedCredetialSecretsFactors(revPublicKey);
            }

            // vPrime is drawn by createRandomBigInteger with 2128 as its size argument. The same
            // vPrime goes into the commitment u and into the returned object, so the two always
            // match.
            BigInteger vPrime = bigIntegerUtil.createRandomBigInteger(2128);
            BigInteger u = CommitmentUtil.computeCommitment(s, vPrime, r.get("master_secret"), masterSecret.getMasterSecret(), n);
            List<String> hiddenAttributes = new LinkedList<String>();
            hiddenAttributes.add("master_secret");
            // Both revocation fields follow the same setting check as above and are null with
            // revocation off. createNonRevocationCredentialSignature reads getUr from these
            // secrets, so it cannot be used with secrets built that way.
            GroupOrderElement vrPrime = ZkpSetting.getInstance().isSupportedRevocation() ? revocationBlindedCredetialFactors.getVrPrime() : null;
            PointG1 ur = ZkpSetting.getInstance().isSupportedRevocation() ? revocationBlindedCredetialFactors.getUr() : null;
            return new BlindedCredentialSecrets(u, vrPrime, ur, vPrime, hiddenAttributes, null);
        } catch (Exception e) {
            // Any exception inside the block is replaced by this single error code, and the
            // original cause is not attached.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_NEW_BLINDED_PRIMARY_CRED_SECRETS_FACTORS_FAIL);
        }
    }

}
