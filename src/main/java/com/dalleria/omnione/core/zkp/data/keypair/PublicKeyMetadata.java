/*
 * Keeps the exponents behind the public key, set once by the constructor and written through the
 * BigInteger adapters.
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
 * The exponents behind the public key: Z = S^xz, R_i = S^xr_i.
 */
@Getter
public class PublicKeyMetadata extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger xz;
    /**
     * A LinkedHashMap, so per-attribute exponents iterate in insertion order; the caller's map is
     * kept, not copied.
     */
    @JsonAdapter(BigIntegerMapSerializer.class)
    private LinkedHashMap<String, BigInteger> xr;

    public PublicKeyMetadata(BigInteger xz, LinkedHashMap<String, BigInteger> xr) {
        this.xz = xz;
        this.xr = xr;
    }
}
