/*
 * Holds the equality-proof state from before the challenge as seven big integers and one map, all
 * fixed by the constructor. PrimaryInitProof reads aPrime and t through the Lombok getters
 * getAPrime and getT to start its commitment and tau lists.
 */
package com.dalleria.omnione.core.zkp.data.subproof.primaryproof;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.AccessLevel;
import lombok.Getter;

import java.math.BigInteger;
import java.util.Map;

/**
 * The prover's equality proof before the challenge: A', T, the random e~ and v~, e' and v', the
 * random m~ per unrevealed attribute, m2~ and m2.
 */
@Getter
public class PrimaryEqualInitProof extends ZkpObject {
    /**
     * Becomes the first entry of PrimaryInitProof.getCommonValue, ahead of every predicate
     * commitment.
     */
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger aPrime;
    /**
     * Becomes the first entry of PrimaryInitProof.getTValue, ahead of every predicate's tau
     * values.
     */
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger t;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger eTilde;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger ePrime;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger vTilde;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger vPrime;
    // getter written by hand as getM_tilde
    @Getter(AccessLevel.NONE)
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> mTilde;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger m2Tilde;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger m2;

    public PrimaryEqualInitProof(BigInteger aPrime, BigInteger t, BigInteger eTilde, BigInteger ePrime, BigInteger vTilde,
                                 BigInteger vPrime, Map<String, BigInteger> mTilde, BigInteger m2Tilde, BigInteger m2) {
        this.aPrime = aPrime;
        this.t = t;
        this.eTilde = eTilde;
        this.ePrime = ePrime;
        this.vTilde = vTilde;
        this.vPrime = vPrime;
        this.mTilde = mTilde;
        this.m2Tilde = m2Tilde;
        this.m2 = m2;
    }

    /**
     * Spelled getM_tilde, not Lombok's getMTilde, so callers must use this name. It returns the
     * stored map itself, so changes made through it alter this proof.
     */
    public Map<String, BigInteger> getM_tilde() {
        return mTilde;
    }
}
