package com.dalleria.omnione.core.eoscommander.crypto.ec;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * A compact recoverable ECDSA signature: header byte (27 + 4 + recId), r (32 bytes), s (32 bytes).
 * Text form: "SIG_K1_..." or "SIG_R1_...".
 */
public class EcSignature {
    private static final String PREFIX = "SIG_";
    private static final int HEADER_BASE = 27 + 4;

    public final BigInteger r;
    public final BigInteger s;
    /**
     * Public and not final. toString takes the tag from this field but the bytes from
     * construction, so changing it changes only the tag of the text.
     */
    public CurveParam curveParam;
    private final byte[] bytes;
    /** Recovery id 0..3 from the header; -1 when the header holds none. */
    public int recId = -1;

    /**
     * @param sig65 header, r, s
     * @throws IllegalArgumentException if the length is not 65
     */
    public EcSignature(byte[] sig65, CurveParam curveParam) {
        if (sig65.length != 65) {
            throw new IllegalArgumentException("signature must be 65 bytes");
        }
        // Header bytes 31..34 give recId 0..3. Any other byte leaves -1, which the two-argument
        // recoverPubKey answers with null.
        int header = (sig65[0] & 0xff) - HEADER_BASE;
        if (header >= 0 && header < 4) {
            this.recId = header;
        }
        this.r = new BigInteger(1, Arrays.copyOfRange(sig65, 1, 33));
        this.s = new BigInteger(1, Arrays.copyOfRange(sig65, 33, 65));
        this.curveParam = curveParam;
        // Cloned, so later changes to the caller's array reach neither getBytes nor toString.
        this.bytes = sig65.clone();
    }

    /** A secp256k1 signature. */
    public EcSignature(byte[] sig65) {
        this(sig65, EcTools.getCurveParam(CurveParam.SECP256_K1));
    }

    /**
     * Reads the EOS text of a signature; the curve comes from the text.
     * @throws IllegalArgumentException on a bad text or checksum
     */
    public EcSignature(String text) {
        // decodeText runs first and rejects texts that are too short, so this substring stays in
        // range.
        this(decodeText(text), EcTools.curveOfTag(text.substring(PREFIX.length(), PREFIX.length() + 2)));
    }

    private static byte[] decodeText(String text) {
        // Needs at least "SIG_", a two-letter tag, "_" and one more character.
        if (!text.startsWith(PREFIX) || text.length() <= PREFIX.length() + 3) {
            throw new IllegalArgumentException("not an EOS signature text");
        }
        String tag = text.substring(PREFIX.length(), PREFIX.length() + 2);
        // The tag is also the checksum suffix, so a K1 text does not verify as R1.
        return EcTools.fromEosText(text, PREFIX + tag + "_", tag);
    }

    /** @return the 65 bytes: header, r, s */
    public byte[] getBytes() {
        return bytes.clone();
    }

    /** @return "SIG_K1_..." or "SIG_R1_..." */
    @Override
    public String toString() {
        String tag = EcTools.curveTag(curveParam);
        return EcTools.toEosText(PREFIX + tag + "_", bytes, tag);
    }

    /**
     * Does not rewrite the header in the stored bytes. getBytes and toString keep the original
     * header byte.
     */
    public void setRecid(int recId) {
        this.recId = recId;
    }
}
