/*
 * Holds an equality proof as sent: revealed values by name, four big integers and a name-keyed big
 * integer map. The constructor fixes all of them, and they are written through the BigInteger
 * adapters.
 */
package com.dalleria.omnione.core.zkp.data.subproof;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.AccessLevel;
import lombok.Getter;

import java.math.BigInteger;
import java.util.Map;

@Getter
public class PrimaryEqualProof extends ZkpObject {
    /**
     * Maps each revealed attribute's name to its value; the map is stored as given, not copied.
     */
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> revealedAttrs;
    // getter written by hand as getaPrime
    @Getter(AccessLevel.NONE)
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger aPrime;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger e;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger v;
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> m;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger m2;

    public PrimaryEqualProof(Map<String, BigInteger> revealedAttrs, BigInteger aPrime, BigInteger e, BigInteger v,
                             Map<String, BigInteger> m, BigInteger m2) {
        this.revealedAttrs = revealedAttrs;
        this.aPrime = aPrime;
        this.e = e;
        this.v = v;
        this.m = m;
        this.m2 = m2;
    }

    /**
     * Spelled getaPrime, not Lombok's getAPrime, so callers must use this name.
     */
    public BigInteger getaPrime() {
        return aPrime;
    }
}
