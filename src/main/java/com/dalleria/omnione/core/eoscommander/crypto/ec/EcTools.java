package com.dalleria.omnione.core.eoscommander.crypto.ec;

import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import org.spongycastle.crypto.digests.RIPEMD160Digest;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Access to the supported curves, and the EOS text form of keys and signatures:
 * prefix + Base58(data + RIPEMD-160(data + suffix)[0..4]).
 */
public final class EcTools {
    /**
     * Single shared instances. Callers compare curves by type number.
     */
    private static final CurveParam SECP256K1 = new CurveParam(CurveParam.SECP256_K1, "secp256k1");
    private static final CurveParam SECP256R1 = new CurveParam(CurveParam.SECP256_R1, "secp256r1");

    private EcTools() {
    }

    /**
     * @param curveType 0 for secp256k1, 1 for secp256r1
     * @throws IllegalArgumentException for any other type
     */
    public static CurveParam getCurveParam(int curveType) {
        switch (curveType) {
            case CurveParam.SECP256_K1:
                return SECP256K1;
            case CurveParam.SECP256_R1:
                return SECP256R1;
            default:
                throw new IllegalArgumentException("unknown curve type " + curveType);
        }
    }

    /** @return "K1" or "R1", the curve tag of the EOS texts */
    static String curveTag(CurveParam curve) {
        // Any type other than 0 is tagged "R1". getCurveParam builds only types 0 and 1.
        return curve.getCurveParamType() == CurveParam.SECP256_K1 ? "K1" : "R1";
    }

    /** @return the curve named by a "K1"/"R1" tag */
    static CurveParam curveOfTag(String tag) {
        if ("K1".equals(tag)) {
            return getCurveParam(CurveParam.SECP256_K1);
        } else if ("R1".equals(tag)) {
            return getCurveParam(CurveParam.SECP256_R1);
        }
        throw new IllegalArgumentException("unknown curve tag " + tag);
    }

    /**
     * Appends the first 4 bytes of RIPEMD-160 over the data followed by the ASCII suffix. For
     * example, a 33-byte key becomes 37 bytes before Base58.
     */
    static String toEosText(String prefix, byte[] data, String suffix) {
        byte[] out = Arrays.copyOf(data, data.length + 4);
        System.arraycopy(ripemd160(data, suffix), 0, out, data.length, 4);
        return prefix + Base58.encode(out);
    }

    /**
     * @param text whole text, starting with {@code prefix}
     * @return the data, after the checksum is checked
     * @throws IllegalArgumentException on a bad checksum
     */
    static byte[] fromEosText(String text, String prefix, String suffix) {
        // Does not check the prefix itself. It drops prefix.length() characters, so callers must
        // match the prefix first.
        byte[] raw = Base58.decode(text.substring(prefix.length()));
        // Fewer than 4 bytes cannot hold a checksum. Exactly 4 bytes gives empty data.
        if (raw.length < 4) {
            throw new IllegalArgumentException("EOS text too short");
        }
        byte[] data = Arrays.copyOf(raw, raw.length - 4);
        byte[] check = Arrays.copyOf(ripemd160(data, suffix), 4);
        if (!Arrays.equals(check, Arrays.copyOfRange(raw, raw.length - 4, raw.length))) {
            throw new IllegalArgumentException("EOS text checksum mismatch");
        }
        return data;
    }

    private static byte[] ripemd160(byte[] data, String suffix) {
        // Legacy "EOS" keys pass no tag, so only the data is hashed for them.
        byte[] tag = suffix.getBytes(StandardCharsets.US_ASCII);
        RIPEMD160Digest digest = new RIPEMD160Digest();
        digest.update(data, 0, data.length);
        digest.update(tag, 0, tag.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }
}
