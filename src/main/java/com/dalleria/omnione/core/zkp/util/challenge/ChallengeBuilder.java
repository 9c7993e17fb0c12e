/*
 * Accumulates a byte sequence for a zero-knowledge challenge and hashes it. Callers chain append
 * calls, which write big integers as unsigned bytes, raw arrays, map values or vector elements
 * into one buffer, then call getBytes or computeHash. Appends are joined with no separators or
 * lengths, so the call order alone fixes the bytes that get hashed.
 */
package com.dalleria.omnione.core.zkp.util.challenge;

import com.dalleria.omnione.core.crypto.GDPCryptoConst;
import com.dalleria.omnione.core.key.data.IWKdf;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Vector;

public class ChallengeBuilder {

    private final ByteArrayOutputStream buffer = new ByteArrayOutputStream();

    public ChallengeBuilder appendBigInteger(BigInteger bi) throws ZkpException {
        return appendBytes(BigIntegerUtil.asUnsignedByteArray(bi));
    }

    public ChallengeBuilder appendBytes(byte[] byteArray) throws ZkpException {
        try {
            buffer.write(byteArray);
        } catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) is declared to throw IOException; rewrapping it
            // with the IO code gives every append method a single checked exception type.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_IO, IWKdf.decode(""));
        }

        return this;
    }

    /**
     * Only the values are appended, in the map's insertion order, and the keys never reach the
     * buffer; a null or empty map throws before anything is written.
     */
    public ChallengeBuilder appendNamedValues(LinkedHashMap<String, BigInteger> values) throws ZkpException {
        if (values == null || values.size() == 0) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GDPCryptoConst.decode(""));
        }

        for (String key : values.keySet()) {
            BigInteger value = values.get(key);
            appendBigInteger(value);
        }

        return this;

    }

    /**
     * The first element decides how the whole vector is appended, so all elements are expected to
     * be BigInteger or all byte[]; a null or empty vector throws before writing.
     */
    public <T> ChallengeBuilder appendVector(final Vector<T> vec) throws ZkpException {
        Object obj;

        if (vec == null || vec.size() == 0)
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, IWKdf.decode(""));

        obj = vec.get(0);

        if (obj instanceof BigInteger) {
            for (BigInteger bigInteger : (Vector<BigInteger>) vec) {
                appendBigInteger(bigInteger);
            }
        } else if (obj instanceof byte[]) {
            for (byte[] byteArray : (Vector<byte[]>) vec) {
                appendBytes(byteArray);
            }
        } else {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NOT_SUPPORTED_TYPE,
                    new StringBuilder()
                            .insert(0, GDPCryptoConst.decode(""))
                            .append(obj.getClass().getName()).toString());
        }

        return this;
    }

    /**
     * An empty buffer throws rather than returning zero bytes, and the returned array is a copy,
     * so later appends can still extend the builder.
     */
    public final byte[] getBytes() throws ZkpException {
        if (buffer == null || buffer.size() == 0) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, IWKdf.decode(""));
        }

        return buffer.toByteArray();
    }

    public final BigInteger computeHash() throws ZkpException {
        return BigIntegerUtil.getHash(getBytes());
    }

}
