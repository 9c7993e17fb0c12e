package com.dalleria.omnione.core.zkp;

import java.math.BigInteger;

/**
 * Shared number constants of the ZKP code; 2^596 is a 597-bit number.
 */
public class ZkpConstants {
    /**
     * Start of the range of the signature prime e (2^596).
     */
    public static final BigInteger LARGE_E_START_VALUE = BigInteger.ONE.shiftLeft(596);
}
