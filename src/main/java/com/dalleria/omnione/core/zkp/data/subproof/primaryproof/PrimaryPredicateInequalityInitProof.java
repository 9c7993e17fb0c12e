/*
 * Holds one predicate's inequality-proof state from before the challenge: two vectors of big
 * integers, five name-keyed maps, a big integer and the Predicate, all set once by the
 * constructor. PrimaryInitProof appends cList to its commitment list and tauList to its tau list.
 * The element order of these two vectors therefore carries directly into the challenge input.
 */
package com.dalleria.omnione.core.zkp.data.subproof.primaryproof;

import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.Map;
import java.util.Vector;

/**
 * The prover's inequality proof before the challenge: the commitments T0..T3, T_delta (cList), the
 * six tau values, the four squares u with their randoms, r and its randoms, alpha~ and the T map.
 */
@Getter
public class PrimaryPredicateInequalityInitProof extends ZkpObject {
    /**
     * Unlike the maps, neither vector has a JsonAdapter, so the Gson instance from ZkpGsonWrapper
     * serializes them directly.
     */
    private Vector<BigInteger> cList;
    private Vector<BigInteger> tauList;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> u;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> uTilde;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> r;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> rTilde;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger alphaTilde;
    /**
     * The same Predicate type is a field of PrimaryPredicateInequalityProof, so it can be carried
     * over from this state.
     */
    private Predicate predicate;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> t;

    public PrimaryPredicateInequalityInitProof(Vector<BigInteger> cList, Vector<BigInteger> tauList, Map<String, BigInteger> u,
                                               Map<String, BigInteger> uTilde, Map<String, BigInteger> r, Map<String, BigInteger> rTilde,
                                               BigInteger alphaTilde, Predicate predicate, Map<String, BigInteger> t) {
        this.cList = cList;
        this.tauList = tauList;
        this.u = u;
        this.uTilde = uTilde;
        this.r = r;
        this.rTilde = rTilde;
        this.alphaTilde = alphaTilde;
        this.predicate = predicate;
        this.t = t;
    }
}
