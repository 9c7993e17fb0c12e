/*
 * Holds an EC private scalar d with its curve, made either at random or by parsing text, and
 * derives its EosPublicKey lazily. Reading accepts WIF, which yields secp256k1, or a PVT_ text
 * whose two-letter tag picks the curve. Writing uses WIF for secp256k1 and PVT_R1_ otherwise, so a
 * PVT_K1_ input comes back from toString as WIF. Both the random and the parsing paths keep d
 * within 1..n-1.
 */
package com.dalleria.omnione.core.eoscommander.crypto.ec;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;

/**
 * An EC private key on secp256k1 or secp256r1.
 * Text form: WIF for k1, "PVT_R1_..." for r1; "PVT_K1_..." is read as well.
 */
public class EosPrivateKey {
    private static final String PREFIX = "PVT_";
    private static final byte WIF_VERSION = (byte) 0x80;
    private static final SecureRandom RANDOM = new SecureRandom();

    private final CurveParam curveParam;
    private final BigInteger d;
    /**
     * Null until getPublicKey first runs, then reused.
     */
    private EosPublicKey publicKey;

    /** A new random key on the given curve (0 = secp256k1, 1 = secp256r1). */
    public EosPrivateKey(int curveType) {
        this(EcTools.getCurveParam(curveType));
    }

    /** A new random key on the given curve. */
    public EosPrivateKey(CurveParam curveParam) {
        this.curveParam = curveParam;
        BigInteger k;
        do {
            // Draws as many random bits as n has and redraws until 1 <= k < n, so no reduction mod
            // n skews the spread.
            k = new BigInteger(curveParam.n().bitLength(), RANDOM);
        } while (k.signum() == 0 || k.compareTo(curveParam.n()) >= 0);
        this.d = k;
    }

    /**
     * Reads the EOS text of a key (WIF, "PVT_K1_..." or "PVT_R1_..."); the curve comes from the text.
     * @throws IllegalArgumentException on a bad text or checksum
     */
    public EosPrivateKey(String text) {
        byte[] raw;
        // A PVT_ text needs at least one character after a seven-character head such as PVT_R1_;
        // shorter or other texts are tried as WIF.
        if (text.startsWith(PREFIX) && text.length() > PREFIX.length() + 3) {
            String tag = text.substring(PREFIX.length(), PREFIX.length() + 2);
            this.curveParam = EcTools.curveOfTag(tag);
            // The checksum is RIPEMD-160 over the key bytes plus the tag text, K1 or R1.
            raw = EcTools.fromEosText(text, PREFIX + tag + "_", tag);
        } else {
            this.curveParam = EcTools.getCurveParam(CurveParam.SECP256_K1);
            raw = fromWif(text);
        }
        if (raw.length != 32) {
            throw new IllegalArgumentException("private key must be 32 bytes");
        }
        this.d = new BigInteger(1, raw);
        if (d.signum() == 0 || d.compareTo(curveParam.n()) >= 0) {
            throw new IllegalArgumentException("private key out of range");
        }
    }

    private static byte[] fromWif(String text) {
        byte[] raw = Base58.decode(text);
        // WIF here is exactly 37 bytes: version 0x80, the 32-byte key, then 4 checksum bytes; any
        // other length fails.
        if (raw.length != 37 || raw[0] != WIF_VERSION) {
            throw new IllegalArgumentException("not a WIF private key");
        }
        byte[] body = Arrays.copyOf(raw, 33);
        if (!Arrays.equals(Arrays.copyOf(checksum(body), 4), Arrays.copyOfRange(raw, 33, 37))) {
            throw new IllegalArgumentException("WIF checksum mismatch");
        }
        return Arrays.copyOfRange(body, 1, 33);
    }

    private static byte[] checksum(byte[] data) {
        // Double SHA-256; its first four bytes are the WIF checksum.
        return Sha256.from(Sha256.from(data).getBytes()).getBytes();
    }

    public CurveParam getCurveParam() {
        return curveParam;
    }

    public EosPublicKey getPublicKey() {
        if (publicKey == null) {
            publicKey = new EosPublicKey(curveParam.G().multiply(d), curveParam);
        }
        return publicKey;
    }

    /**
     * Package-private so EcDsa.sign can reach the raw scalar.
     */
    BigInteger getD() {
        return d;
    }

    /** @return the 32-byte private scalar */
    public byte[] getBytes() {
        // Left-pads with zeros to 32 bytes, since d < n fits in 256 bits.
        return BigIntegers.asUnsignedByteArray(32, d);
    }

    @Override
    public String toString() {
        if (curveParam.getCurveParamType() == CurveParam.SECP256_K1) {
            byte[] body = new byte[33];
            body[0] = WIF_VERSION;
            System.arraycopy(getBytes(), 0, body, 1, 32);
            byte[] out = Arrays.copyOf(body, 37);
            System.arraycopy(checksum(body), 0, out, 33, 4);
            return Base58.encode(out);
        }
        String tag = EcTools.curveTag(curveParam);
        return EcTools.toEosText(PREFIX + tag + "_", getBytes(), tag);
    }
}
