/*
 * Carries a key correctness proof as two big integers and a name-keyed map, all fixed by the
 * constructor and written through the BigInteger adapters.
 */
package com.dalleria.omnione.core.zkp.data.keypair;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.LinkedHashMap;

@Getter
public class KeyCorrectnessProof extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger c;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger xzCap;
    /**
     * A LinkedHashMap, so entries iterate in the order the caller inserted them.
     */
    @JsonAdapter(BigIntegerMapSerializer.class)
    private LinkedHashMap<String, BigInteger> xrCap;

    public KeyCorrectnessProof(BigInteger c, BigInteger xzCap, LinkedHashMap<String, BigInteger> xrCap) {
        this.c = c;
        this.xzCap = xzCap;
        this.xrCap = xrCap;
    }
}
