package com.dalleria.omnione.core.zkp.util;

import java.math.BigInteger;

public class CommitmentUtil {
    /**
     * Computes g^x * h^y mod n. A negative exponent is taken as a power of the modular inverse.
     */
    public static BigInteger computeCommitment(BigInteger g, BigInteger x, BigInteger h, BigInteger y, BigInteger n) {
        // A negative exponent throws ArithmeticException when its base has no inverse mod n.
        return g.modPow(x, n).multiply(h.modPow(y, n)).mod(n);
    }

    /**
     * Same as {@link #computeCommitment}.
     */
    public static BigInteger calcCommitment(BigInteger g, BigInteger x, BigInteger h, BigInteger y, BigInteger n) {
        return computeCommitment(g, x, h, y, n);
    }
}
