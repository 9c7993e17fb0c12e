/*
 * Holds the holder's master secret as a BigInteger serialized through BigIntegerSerializer. The
 * class has no setter, so only the constructor chooses the value.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;

/**
 * The holder's master secret, a random 256-bit value.
 */
@Getter
public class MasterSecret extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger masterSecret;

    /**
     * Each construction draws a new random value of 256 bits from BigIntegerUtil.
     */
    public MasterSecret() {
        this.masterSecret = new BigIntegerUtil().createRandomBigInteger(256);
    }
}
