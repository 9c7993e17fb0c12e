/*
 * Holds the issuer's private key as two big integers, set once and serialized through
 * BigIntegerSerializer.
 */
package com.dalleria.omnione.core.zkp.data.keypair;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;

/**
 * The issuer's CL private key. p and q hold p' and q'.
 */
@Getter
public class CredentialPrimaryPrivateKey extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger p;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger q;

    /**
     * The primed parameters go straight into the fields; nothing is checked or derived here.
     */
    public CredentialPrimaryPrivateKey(BigInteger pPrime, BigInteger qPrime) {
        this.p = pPrime;
        this.q = qPrime;
    }
}
