package com.dalleria.omnione.core.zkp.util.generator;

import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.credential.CredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.SignatureCorrectnessProof;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPrivateKey;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;

import java.math.BigInteger;

public class SignatureProofGenerator {
    /**
     * Creates a signature proof for the given credential signature using the provided primary key pair and nonce.
     *
     * @param credentialSignature the credential signature to create proof for
     * @param primaryKeyPair      the primary key pair containing public and private keys
     * @param nonce               a non-reusable random value used for cryptographic operations
     * @return the generated signature correctness proof
     */
    public static SignatureCorrectnessProof createSignatureProof(CredentialSignature credentialSignature, CredentialPrimaryKeyPair primaryKeyPair, BigInteger nonce) throws ZkpException {

        return createSignatureProof(credentialSignature, primaryKeyPair.getPublicKey(), primaryKeyPair.getPrivateKey(), nonce);
    }

    /**
     * Creates a signature proof for the given credential signature using the provided primary public key, private key, and nonce.
     *
     * @param credentialSignature the credential signature to create proof for
     * @param primaryPublicKey    the primary public key of the credential
     * @param primaryPrivateKey   the primary private key of the credential
     * @param nonce               a non-reusable random value used for cryptographic operations
     * @return the generated signature correctness proof
     */
    public static SignatureCorrectnessProof createSignatureProof(CredentialSignature credentialSignature, CredentialPrimaryPublicKey primaryPublicKey, CredentialPrimaryPrivateKey primaryPrivateKey, BigInteger nonce) throws ZkpException {


        BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
        BigInteger A = credentialSignature.getPrimaryCredential().getA();
        BigInteger E = credentialSignature.getPrimaryCredential().getE();
        BigInteger q = credentialSignature.getPrimaryCredential().getQ();

        BigInteger n = primaryPublicKey.getN();

        BigInteger pq = primaryPrivateKey.getP().multiply(primaryPrivateKey.getQ());
        BigInteger r = bigIntegerUtil.createRandom(pq);
        BigInteger rProof = q.modPow(r, n);

        ChallengeBuilder challengeBuilder = new ChallengeBuilder();
        BigInteger cH = challengeBuilder.appendBigInteger(q)
                .appendBigInteger(A)
                .appendBigInteger(rProof)
                .appendBigInteger(nonce).computeHash();
        BigInteger eInv = E.modInverse(pq);
        BigInteger eprime = eInv.mod(pq);

        BigInteger sPrime = r.subtract(cH.multiply(eprime)).mod(pq);

        return new SignatureCorrectnessProof(cH, sPrime);
    }

}
