/*
 * Holds a correctness proof as two big integers and two name-keyed big integer maps. Every field
 * has a setter. Only mCaps goes through a hand-written setter that copies, so it stays a
 * LinkedHashMap whatever Map is passed in.
 */
package com.dalleria.omnione.core.zkp.data.credentialrequest;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.AccessLevel;
import lombok.Getter;
import lombok.Setter;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

@Getter
@Setter
public class BlindedCredentialSecretsCorrectnessProof extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger c;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger vDashCap;
    // accessors are written by hand as getmCaps / setMCaps
    @Getter(AccessLevel.NONE)
    @Setter(AccessLevel.NONE)
    @JsonAdapter(BigIntegerMapSerializer.class)
    private LinkedHashMap<String, BigInteger> mCaps;
    /**
     * The Lombok setter stores the given map itself, unlike setMCaps, which copies.
     */
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> rCaps;

    public LinkedHashMap<String, BigInteger> getmCaps() {
        return mCaps;
    }

    /**
     * The copy keeps the argument's iteration order and is detached from later changes to it; a
     * null argument throws NullPointerException.
     */
    public void setMCaps(Map<String, BigInteger> mCaps) {
        this.mCaps = new LinkedHashMap<>(mCaps);
    }
}
