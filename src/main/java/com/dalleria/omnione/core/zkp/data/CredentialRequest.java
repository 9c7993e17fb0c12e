/*
 * Holds the prover's credential request. It carries the prover's DID, the definition asked for,
 * the blinded secrets, the proof that they are correctly formed, and a fresh nonce. Every field is
 * set once in the constructor and can only be read through Lombok getters.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecretsCorrectnessProof;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;

/**
 * The holder's request for a credential: its blinded secrets, their proof and a nonce for the
 * issuer's signature proof.
 */
@Getter
public class CredentialRequest extends ZkpObject {
    private String proverDid;
    private String credDefId;
    private BlindedCredentialSecrets blindedCredentialSecrets;
    private BlindedCredentialSecretsCorrectnessProof blindedCredentialSecretsCorrectnessProof;
    /**
     * The nonce is written to and read from JSON through BigIntegerSerializer, not through Gson's
     * default BigInteger handling. It must take the same path as the nonces of CredentialOffer and
     * ProofRequest.
     */
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger nonce;

    public CredentialRequest(String proverDid, String credDefId, BlindedCredentialSecrets blindedCredentialSecrets,
                             BlindedCredentialSecretsCorrectnessProof blindedCredentialSecretsCorrectnessProof, BigInteger nonce) {
        this.proverDid = proverDid;
        this.credDefId = credDefId;
        this.blindedCredentialSecrets = blindedCredentialSecrets;
        this.blindedCredentialSecretsCorrectnessProof = blindedCredentialSecretsCorrectnessProof;
        this.nonce = nonce;
    }
}
