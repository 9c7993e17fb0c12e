/*
 * Holds the issuer's public key as four big integers and a name-to-big-integer map, all set once
 * by the constructor. They are serialized through BigIntegerSerializer or BigIntegerMapSerializer.
 */
package com.dalleria.omnione.core.zkp.data.keypair;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.LinkedHashMap;

/**
 * The issuer's CL public key: n, S, Z, one R per attribute (in insertion order, which the challenges
 * follow) and Rctxt.
 */
@Getter
public class CredentialPrimaryPublicKey extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger n;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger s;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger z;
    /**
     * Typed as LinkedHashMap rather than Map, so iteration follows the caller's insertion order.
     * The map is kept by reference, so the caller's later puts change this key.
     */
    @JsonAdapter(BigIntegerMapSerializer.class)
    private LinkedHashMap<String, BigInteger> r;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger rctxt;

    public CredentialPrimaryPublicKey(BigInteger n, BigInteger s, BigInteger z, LinkedHashMap<String, BigInteger> r, BigInteger rctxt) {
        this.n = n;
        this.s = s;
        this.z = z;
        this.r = r;
        this.rctxt = rctxt;
    }
}
