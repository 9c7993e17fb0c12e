package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.keypair.KeyCorrectnessProof;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;

/**
 * The issuer's offer: the definition to be used, its key correctness proof and the nonce the holder
 * binds its blinded secrets proof to.
 */
@Getter
public class CredentialOffer extends ZkpObject {
    private String schemaId;
    private String credDefId;
    private KeyCorrectnessProof keyCorrectnessProof;
    /**
     * The adapter decides how the nonce is written to and read from JSON, in place of Gson's
     * default number form.
     */
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger nonce;

    /**
     * The fields are fixed after construction; there are no setters.
     */
    public CredentialOffer(String schemaId, String credDefId, KeyCorrectnessProof keyCorrectnessProof, BigInteger nonce) {
        this.schemaId = schemaId;
        this.credDefId = credDefId;
        this.keyCorrectnessProof = keyCorrectnessProof;
        this.nonce = nonce;
    }
}
