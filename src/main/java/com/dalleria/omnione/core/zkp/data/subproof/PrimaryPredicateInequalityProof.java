/*
 * Holds one predicate's inequality proof as sent: three name-keyed big integer maps, two big
 * integers and the Predicate being proved, all set once by the constructor.
 */
package com.dalleria.omnione.core.zkp.data.subproof;

import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.Map;

@Getter
public class PrimaryPredicateInequalityProof extends ZkpObject {
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> u;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> r;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> t;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger mj;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger alpha;
    /**
     * Kept with the proof so a reader can tell which attribute, comparison type and bound the maps
     * belong to.
     */
    private Predicate predicate;

    public PrimaryPredicateInequalityProof(Map<String, BigInteger> u, Map<String, BigInteger> r, Map<String, BigInteger> t,
                                           BigInteger mj, BigInteger alpha, Predicate predicate) {
        this.u = u;
        this.r = r;
        this.t = t;
        this.mj = mj;
        this.alpha = alpha;
        this.predicate = predicate;
    }
}
