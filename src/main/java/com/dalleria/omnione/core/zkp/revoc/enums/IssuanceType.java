package com.dalleria.omnione.core.zkp.revoc.enums;

/**
 * How a revocation registry starts: with every index issued, or with none until each is issued.
 */
public enum IssuanceType {
    /**
     * The accumulator starts as the sum of all L tails.
     */
    ISSUANCE_BY_DEFAULT,
    /**
     * The accumulator starts at infinity.
     */
    ISSUANCE_ON_DEMAND
}
