/*
 * Wraps one attribute value as a BigInteger, serialized through BigIntegerSerializer.
 * Predicate.getDelta reads it with intValue(), so only its low 32 bits count there.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;

@Getter
public class CredentialValue extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger value;

    public CredentialValue(BigInteger value) {
        this.value = value;
    }
}
