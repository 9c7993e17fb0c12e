/*
 * Pairs a challenge value with the byte arrays it was computed over. The constructor sets both,
 * and hand-written getters expose them.
 */
package com.dalleria.omnione.core.zkp.data.proof;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.math.BigInteger;
import java.util.Vector;

/**
 * The proof's challenge and the commitment list it was computed over.
 */
public class AggregatedProof extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger cHash;
    private Vector<byte[]> cList;

    public AggregatedProof(BigInteger cHash, Vector<byte[]> cList) {
        this.cHash = cHash;
        this.cList = cList;
    }

    /**
     * Spelled getcHash, not Lombok's getCHash, so callers must use this name.
     */
    public BigInteger getcHash() {
        return cHash;
    }

    public Vector<byte[]> getcList() {
        return cList;
    }
}
