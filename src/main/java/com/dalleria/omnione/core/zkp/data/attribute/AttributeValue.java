package com.dalleria.omnione.core.zkp.data.attribute;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;

/**
 * A credential attribute: its raw text and the number that is signed. A raw 32-bit integer encodes
 * as itself, so predicates compare it; any other text as the SHA-256 of its UTF-8 bytes.
 */
@Getter
public class AttributeValue extends ZkpObject {
    private String raw;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger encoded;

    /**
     * Null throws OMNI_ERROR_ZKP_NULL. "25" encodes as 25 and "-7" as -7, while "2147483648",
     * "25.0" or " 25" fail to parse and are hashed.
     */
    public void setRaw(String raw) throws ZkpException {
        if (raw == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL);
        this.raw = raw;
        try {
            this.encoded = BigInteger.valueOf(Integer.parseInt(raw));
        } catch (NumberFormatException e) {
            this.encoded = BigIntegerUtil.getHash(raw.getBytes(StandardCharsets.UTF_8));
        }
    }
}
