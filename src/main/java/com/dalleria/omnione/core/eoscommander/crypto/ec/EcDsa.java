package com.dalleria.omnione.core.eoscommander.crypto.ec;

import org.spongycastle.crypto.params.ECPrivateKeyParameters;
import org.spongycastle.crypto.params.ParametersWithRandom;
import org.spongycastle.crypto.signers.ECDSASigner;
import org.spongycastle.math.ec.ECAlgorithms;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.BigIntegers;

import java.math.BigInteger;
import java.security.SecureRandom;

/**
 * ECDSA signing and public-key recovery (SEC 1 v2, 4.1.6) over secp256k1 and secp256r1.
 */
public final class EcDsa {
    private static final SecureRandom RANDOM = new SecureRandom();

    private EcDsa() {
    }

    /**
     * Signs a 32-byte digest with a random k.
     * @return 65 bytes: header (27 + 4 + recId), r, s, with s in the lower half of the order
     */
    public static byte[] sign(byte[] digest32, EosPrivateKey key) {
        CurveParam curve = key.getCurveParam();
        ECDSASigner signer = new ECDSASigner();
        // k is drawn from RANDOM rather than derived from the digest, so signing the same digest
        // twice gives different r and s.
        signer.init(true, new ParametersWithRandom(new ECPrivateKeyParameters(key.getD(), curve.getDomain()), RANDOM));
        BigInteger[] rs = signer.generateSignature(digest32);
        BigInteger r = rs[0];
        BigInteger s = rs[1];
        // (r, n - s) verifies as well as (r, s). Keeping the lower s gives one canonical form, but
        // it can change which recovery id matches.
        if (s.compareTo(curve.halfCurveOrder()) > 0) {
            s = curve.n().subtract(s);
        }
        // Byte 0 is left for the header, which is written only once a recovery id is found.
        byte[] out = new byte[65];
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, r), 0, out, 1, 32);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, s), 0, out, 33, 32);
        EcSignature sig = new EcSignature(out, curve);
        EosPublicKey expected = key.getPublicKey();
        // This runs after s is normalised, because flipping s changes the recovered key for a
        // given id.
        for (int recId = 0; recId < 4; recId++) {
            if (expected.equals(recoverPubKey(curve, digest32, sig, recId))) {
                out[0] = (byte) (27 + 4 + recId);
                return out;
            }
        }
        throw new IllegalStateException("no recovery id matches the signing key");
    }

    /** Recovers the signer's key with the recovery id and curve held by the signature; null if none. */
    public static EosPublicKey recoverPubKey(byte[] digest32, EcSignature sig) {
        return recoverPubKey(sig.curveParam, digest32, sig, sig.recId);
    }

    /**
     * Recovers the public key that made {@code sig} over {@code digest32}.
     * @param recId 0..3
     * @return the key, or null when none can be recovered with this recovery id
     */
    public static EosPublicKey recoverPubKey(CurveParam curve, byte[] digest32, EcSignature sig, int recId) {
        BigInteger n = curve.n();
        // Only ids 0..3 and r, s in [1, n-1] can describe a signature. Anything else yields null.
        if (recId < 0 || recId > 3 || sig.r.signum() <= 0 || sig.r.compareTo(n) >= 0
                || sig.s.signum() <= 0 || sig.s.compareTo(n) >= 0) {
            return null;
        }
        // Bit 1 of recId chooses x = r or x = r + n, since r was reduced mod n. Bit 0 chooses the
        // parity of y.
        BigInteger x = sig.r.add(n.multiply(BigInteger.valueOf(recId / 2)));
        // x must be a field element. Because r + n usually exceeds p, ids 2 and 3 rarely recover a
        // key.
        if (x.compareTo(curve.getCurve().getField().getCharacteristic()) >= 0) {
            return null;
        }
        byte[] encoded = new byte[33];
        // Compressed point prefix: 0x02 means even y, 0x03 means odd y.
        encoded[0] = (byte) ((recId & 1) == 1 ? 0x03 : 0x02);
        System.arraycopy(BigIntegers.asUnsignedByteArray(32, x), 0, encoded, 1, 32);
        ECPoint bigR;
        try {
            bigR = curve.getCurve().decodePoint(encoded);
        } catch (IllegalArgumentException e) {
            return null;
        }
        // R must have order n. Otherwise this id gives no valid key.
        if (!bigR.multiply(n).isInfinity()) {
            return null;
        }
        // The digest is read as an unsigned big-endian number. 32 bytes against a 256-bit n need
        // no truncation.
        BigInteger e = new BigInteger(1, digest32);
        BigInteger rInv = sig.r.modInverse(n);
        // Q = r⁻¹(sR − eG). So u1 = −e·r⁻¹ and u2 = s·r⁻¹, both taken mod n.
        BigInteger u1 = e.negate().mod(n).multiply(rInv).mod(n);
        BigInteger u2 = sig.s.multiply(rInv).mod(n);
        ECPoint q = ECAlgorithms.sumOfTwoMultiplies(curve.G(), u1, bigR, u2);
        // The point at infinity is not a public key.
        if (q.isInfinity()) {
            return null;
        }
        return new EosPublicKey(q, curve);
    }
}
