/*
 * Turns raw elliptic-curve key bytes into JCA key objects on a curve picked from CurveParamEnum.
 * Each public method gets the curve's domain parameters from curveSpec and passes a key spec to an
 * EC KeyFactory taken from the single provider held in PROVIDER. The public-key path first decodes
 * the encoded point with the same library's curve and normalises it, then copies its coordinates
 * into the JCA point type.
 */
package com.dalleria.omnione.core.crypto;

import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECNamedCurveSpec;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.Provider;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECPoint;
import java.security.spec.ECPrivateKeySpec;
import java.security.spec.ECPublicKeySpec;

/**
 * Server-side helpers: EOS key bytes as JCA EC keys (built by the spongycastle provider,
 * since the JDK has no secp256k1).
 */
public class GDPCryptoHelperServer {
    /**
     * Created once when the class loads and passed straight to each KeyFactory lookup, so the
     * methods do not need the provider to be installed in the JCA.
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();

    /** The supported curves; {@link #getValue()} is the standard curve name. */
    public enum CurveParamEnum {
        SECP256_K1("secp256k1"),
        SECP256_R1("secp256r1");

        /**
         * Used by curveSpec and getEcPublicKeyV2 as the lookup name in ECNamedCurveTable, so it
         * must be a curve name that table knows.
         */
        private final String value;

        CurveParamEnum(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public GDPCryptoHelperServer() {
    }

    /**
     * @param priv32 private scalar
     */
    public ECPrivateKey eosPriKeyToECPriKeyV2(byte[] priv32, CurveParamEnum curve) throws GeneralSecurityException {
        // BigInteger(1, bytes) reads the bytes as an unsigned big-endian number, so a first byte
        // of 0x80 or more still gives a positive scalar instead of a negative one.
        ECPrivateKeySpec spec = new ECPrivateKeySpec(new BigInteger(1, priv32), curveSpec(curve));
        return (ECPrivateKey) KeyFactory.getInstance("EC", PROVIDER).generatePrivate(spec);
    }

    /**
     * @param compressed33 compressed point
     */
    public ECPublicKey getEcPublicKeyV2(byte[] compressed33, CurveParamEnum curve) throws GeneralSecurityException {
        ECNamedCurveSpec params = curveSpec(curve);
        // The point is normalised before its affine coordinates are read, because those
        // coordinates are only defined for a normalised point.
        org.spongycastle.math.ec.ECPoint point = ECNamedCurveTable.getParameterSpec(curve.getValue()).getCurve()
                .decodePoint(compressed33).normalize();
        // The library's point is copied coordinate by coordinate into java.security.spec.ECPoint,
        // since ECPublicKeySpec accepts only that type.
        ECPoint w = new ECPoint(point.getAffineXCoord().toBigInteger(), point.getAffineYCoord().toBigInteger());
        return (ECPublicKey) KeyFactory.getInstance("EC", PROVIDER).generatePublic(new ECPublicKeySpec(w, params));
    }

    private static ECNamedCurveSpec curveSpec(CurveParamEnum curve) {
        // ECNamedCurveSpec carries the curve name along with curve, generator G, order N and
        // cofactor H, giving an ECParameterSpec that the JCA key specs accept.
        ECNamedCurveParameterSpec named = ECNamedCurveTable.getParameterSpec(curve.getValue());
        return new ECNamedCurveSpec(curve.getValue(), named.getCurve(), named.getG(), named.getN(), named.getH());
    }
}
