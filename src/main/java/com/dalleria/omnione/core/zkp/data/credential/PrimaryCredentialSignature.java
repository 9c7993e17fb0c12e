/*
 * Holds the primary signature as five big integers, each written through BigIntegerSerializer. The
 * fields a and e are fixed at construction. The fields v, m2 and q have Lombok setters, so they
 * can be filled in or replaced later; the constructor leaves m2 and q null.
 */
package com.dalleria.omnione.core.zkp.data.credential;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;
import lombok.Setter;

import java.math.BigInteger;

/**
 * The CL signature (A, e, v), with m2 and Q kept for the signature proof.
 */
@Getter
public class PrimaryCredentialSignature extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger a;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger e;
    @Setter
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger v;
    /**
     * Has a setter because the constructor never assigns it.
     */
    @Setter
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger m2;
    @Setter
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger q;

    public PrimaryCredentialSignature(BigInteger a, BigInteger e, BigInteger v) {
        this.a = a;
        this.e = e;
        this.v = v;
    }
}
