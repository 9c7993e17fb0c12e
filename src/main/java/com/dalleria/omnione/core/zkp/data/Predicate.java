package com.dalleria.omnione.core.zkp.data;

import lombok.Getter;

import java.math.BigInteger;

/**
 * A predicate "attribute pType pValue", pType being one of GE, GT, LE, LT.
 */
@Getter
public class Predicate extends ZkpObject {
    private String attrName;
    private String pType;
    private int pValue;

    public Predicate(String attrName, String pType, int pValue) {
        this.attrName = attrName;
        this.pType = pType;
        this.pValue = pValue;
    }

    /**
     * @return the non-negative difference the prover shows when the predicate holds for the value
     */
    public int getDelta(CredentialValue attrValue) {
        // intValue keeps only the low 32 bits, so values above Integer.MAX_VALUE wrap.
        int value = attrValue.getValue().intValue();
        switch (pType) {
            // Value 25 with GE 18 gives 7; with GT 18 it gives 6.
            case "GE": return value - pValue;
            case "GT": return value - pValue - 1;
            // Value 25 with LE 30 gives 5; with LT 30 it gives 4.
            case "LE": return pValue - value;
            case "LT": return pValue - value - 1;
            // Any other pType fails here.
            default: throw new IllegalStateException(pType);
        }
    }

    /**
     * @return the bound the verifier combines with T_delta
     */
    public BigInteger getDeltaPrime() {
        switch (pType) {
            // GT 18 gives 19; the long arithmetic keeps pValue at Integer.MAX_VALUE from
            // overflowing.
            case "GT": return BigInteger.valueOf(pValue + 1L);
            // LT 30 gives 29; Integer.MIN_VALUE does not wrap either.
            case "LT": return BigInteger.valueOf(pValue - 1L);
            default: return BigInteger.valueOf(pValue);
        }
    }

    public boolean isLess() {
        return "LE".equals(pType) || "LT".equals(pType);
    }
}
