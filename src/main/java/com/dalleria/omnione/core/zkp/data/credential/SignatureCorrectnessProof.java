/*
 * Carries two big integers that are set once by the constructor, read through Lombok getters and
 * written through BigIntegerSerializer in JSON.
 */
package com.dalleria.omnione.core.zkp.data.credential;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;

@Getter
public class SignatureCorrectnessProof extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger c;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger se;

    public SignatureCorrectnessProof(BigInteger c, BigInteger se) {
        this.c = c;
        this.se = se;
    }
}
