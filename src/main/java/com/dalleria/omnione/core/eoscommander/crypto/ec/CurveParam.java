package com.dalleria.omnione.core.eoscommander.crypto.ec;

import org.spongycastle.asn1.sec.SECNamedCurves;
import org.spongycastle.asn1.x9.X9ECParameters;
import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECPoint;

import java.math.BigInteger;

/**
 * Domain parameters of one of the two supported curves.
 * Type 0 is secp256k1, type 1 is secp256r1.
 */
public class CurveParam {
    public static final int SECP256_K1 = 0;
    public static final int SECP256_R1 = 1;

    private final int curveParamType;
    private final ECDomainParameters domain;
    private final BigInteger halfCurveOrder;

    /**
     * Package-private. EcTools holds one shared instance per curve, so the type number identifies
     * the parameters.
     */
    CurveParam(int curveParamType, String curveName) {
        // For an unknown name the lookup yields null and the next line throws.
        X9ECParameters params = SECNamedCurves.getByName(curveName);
        this.curveParamType = curveParamType;
        this.domain = new ECDomainParameters(params.getCurve(), params.getG(), params.getN(), params.getH());
        // Equals n/2 rounded down. Signing keeps s at or below this value, so each signature has
        // exactly one accepted s.
        this.halfCurveOrder = params.getN().shiftRight(1);
    }

    /** @return 0 for secp256k1, 1 for secp256r1 */
    public int getCurveParamType() {
        return curveParamType;
    }

    public ECCurve getCurve() {
        return domain.getCurve();
    }

    /** @return the base point */
    public ECPoint G() {
        return domain.getG();
    }

    /** @return the order of the base point */
    public BigInteger n() {
        return domain.getN();
    }

    public BigInteger halfCurveOrder() {
        return halfCurveOrder;
    }

    public ECDomainParameters getDomain() {
        return domain;
    }
}
