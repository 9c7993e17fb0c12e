package com.dalleria.omnione.core.eoscommander.crypto.ec;

import org.spongycastle.math.ec.ECPoint;

import java.util.Arrays;

/**
 * An EC public key on secp256k1 or secp256r1, held as its 33-byte compressed point.
 * Text form: "EOS..." for k1, "PUB_R1_..." for r1; "PUB_K1_..." is read as well.
 */
public class EosPublicKey {
    private static final String LEGACY_PREFIX = "EOS";
    private static final String PREFIX = "PUB_";

    private final CurveParam curveParam;
    private final ECPoint point;

    /**
     * @param compressed33 compressed point
     * @throws IllegalArgumentException if the bytes are no point of the curve
     */
    public EosPublicKey(byte[] compressed33, CurveParam curveParam) {
        this.curveParam = curveParam;
        // decodePoint throws for bytes that are not a curve point. It also takes a 65-byte
        // uncompressed encoding, while getBytes always gives 33.
        this.point = curveParam.getCurve().decodePoint(compressed33).normalize();
    }

    /** A secp256k1 key. */
    public EosPublicKey(byte[] compressed33) {
        this(compressed33, EcTools.getCurveParam(CurveParam.SECP256_K1));
    }

    public EosPublicKey(int curveType, byte[] compressed33) {
        this(compressed33, EcTools.getCurveParam(curveType));
    }

    /**
     * Reads the EOS text of a key ("EOS...", "PUB_K1_..." or "PUB_R1_...").
     * @throws IllegalArgumentException on any other text or a bad checksum
     */
    public EosPublicKey(String text) {
        // decodeText runs first and throws for short or unknown texts, so the substring in
        // curveOfText stays in range.
        this(decodeText(text), curveOfText(text));
    }

    EosPublicKey(ECPoint point, CurveParam curveParam) {
        this.curveParam = curveParam;
        this.point = point.normalize();
    }

    private static CurveParam curveOfText(String text) {
        if (text.startsWith(PREFIX)) {
            return EcTools.curveOfTag(text.substring(PREFIX.length(), PREFIX.length() + 2));
        }
        return EcTools.getCurveParam(CurveParam.SECP256_K1);
    }

    private static byte[] decodeText(String text) {
        // A "PUB_" text shorter than 8 characters cannot start with "EOS", so it ends at the
        // throw.
        if (text.startsWith(PREFIX) && text.length() > PREFIX.length() + 3) {
            String tag = text.substring(PREFIX.length(), PREFIX.length() + 2);
            return EcTools.fromEosText(text, PREFIX + tag + "_", tag);
        } else if (text.startsWith(LEGACY_PREFIX)) {
            // Legacy form: no tag, an empty checksum suffix, always secp256k1.
            return EcTools.fromEosText(text, LEGACY_PREFIX, "");
        }
        throw new IllegalArgumentException("not an EOS public key text");
    }

    public CurveParam getCurveParam() {
        return curveParam;
    }

    /** @return the 33-byte compressed point */
    public byte[] getBytes() {
        return point.getEncoded(true);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof EosPublicKey)) {
            return false;
        }
        EosPublicKey other = (EosPublicKey) o;
        // The same 33 bytes on secp256k1 and secp256r1 are different keys, so the curve type is
        // compared too.
        return curveParam.getCurveParamType() == other.curveParam.getCurveParamType()
                && Arrays.equals(getBytes(), other.getBytes());
    }

    @Override
    public int hashCode() {
        // Uses the same curve type and bytes as equals, keeping the two consistent.
        return 31 * curveParam.getCurveParamType() + Arrays.hashCode(getBytes());
    }

    @Override
    public String toString() {
        // secp256k1 keys always print in the legacy "EOS" form, never as "PUB_K1_".
        if (curveParam.getCurveParamType() == CurveParam.SECP256_K1) {
            return EcTools.toEosText(LEGACY_PREFIX, getBytes(), "");
        }
        String tag = EcTools.curveTag(curveParam);
        return EcTools.toEosText(PREFIX + tag + "_", getBytes(), tag);
    }
}
