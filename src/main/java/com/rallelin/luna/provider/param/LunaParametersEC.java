/*
 * Maps elliptic-curve parameters to and from the named curves known to LunaNamedCurve, refusing
 * anything that is not a named curve. The static encodeParameters and decodeParameters convert
 * between ECParameterSpec and the curve's DER encoding. The engine methods wrap them to fill and
 * read the single paramSpec field. paramSpec can come from an ECParameterSpec, from an
 * ECGenParameterSpec curve name, or from encoded bytes, and a later engineInit call replaces it.
 */
package com.rallelin.luna.provider.param;

import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.der.DerValue;
import com.rallelin.luna.der.ObjectIdentifier;
import com.rallelin.luna.exception.LunaException;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LunaParametersEC extends AlgorithmParametersSpi {

	private static final Logger LOGGER = LunaLogging.getLogger();
	
    /**
     * Looks the spec up among the named curves and returns that curve's own encoding; a spec that
     * matches no named curve raises LunaException instead of being encoded field by field.
     */
    public static byte[] encodeParameters(ECParameterSpec params) {
        byte[] encoded;
        LunaNamedCurve curve = LunaNamedCurve.getNamedCurve(params);
        if (curve == null) {
            throw new LunaException("The Luna provider only supports Named Curves: " + params);
        }

        encoded = curve.getEncoded();
        return encoded;
    }

    public static ECParameterSpec decodeParameters(byte[] params) throws IOException {
        ECParameterSpec spec;

        LOGGER.log(Level.FINE, "params:{0}", new Object[] {params});
        DerValue encodedParams = new DerValue(params);
        switch (encodedParams.tag) {
            case 6: { // OBJECT IDENTIFIER
                ObjectIdentifier oid = encodedParams.getOID();
                spec = LunaNamedCurve.getECParameterSpec(oid);
                if (spec == null) {
                    throw new LunaException("The oid specified is not supported by the Luna provider: " + oid);
                }
                break;
            }

            case 19: { // PrintableString
                String curveName = encodedParams.getAsString();
                spec = LunaNamedCurve.getECParameterSpec(curveName);
                if (spec == null) {
                    throw new LunaException("The name specified is not supported by the Luna provider: " + curveName);
                }
                break;
            }

            // Any other outer tag, such as a SEQUENCE carrying explicit curve parameters, is
            // rejected with IOException.
            default: {
                throw new IOException("Only named curves are supported by the Luna provider");
            }
        }
        return spec;
    }

    /**
     * Every engineInit variant sets this field, and the encode, toString and getParameterSpec
     * methods read it as it stands.
     */
    private ECParameterSpec paramSpec;

    @Override
    protected void engineInit(AlgorithmParameterSpec spec) throws InvalidParameterSpecException {
        LOGGER.log(Level.FINE, "spec:"+spec);
        if (spec == null) {
            throw new InvalidParameterSpecException("Null parameter spec");
        }
        if (spec instanceof ECParameterSpec) {
            // The stored value is the matching named curve from LunaNamedCurve, not the caller's
            // spec object.
            paramSpec = LunaNamedCurve.getNamedCurve((ECParameterSpec) spec);
            if (paramSpec == null) {
                throw new InvalidParameterSpecException("Not a supported named curve: " + spec);
            }
        } else if (spec instanceof ECGenParameterSpec) {
            String name = ((ECGenParameterSpec) spec).getName();
            ECParameterSpec ecSpec = LunaNamedCurve.getECParameterSpec(name);
            if (ecSpec == null) {
                throw new InvalidParameterSpecException("Unknown curve: " + name);
            }
            paramSpec = ecSpec;
        } else {
            throw new InvalidParameterSpecException("Only ECParameterSpec and ECGenParameterSpec supported");
        }
    }

    @Override
    protected void engineInit(byte[] params) throws IOException {
        LOGGER.log(Level.FINE, "params:"+"{0}", new Object[] {params});
        // Failures here surface as IOException or LunaException from decodeParameters, not as
        // InvalidParameterSpecException.
        paramSpec = decodeParameters(params);
    }

    @Override
    protected void engineInit(byte[] params, String decodingMethod) throws IOException {
        LOGGER.log(Level.FINE, "params:"+"{0} decodingMethod:" + decodingMethod, new Object[]{params});
        // The decoding method name is only logged; every format is decoded as DER in the same way.
        this.engineInit(params);
    }

    @Override
    protected byte[] engineGetEncoded() throws IOException {
        LOGGER.log(Level.FINE, "");
        return encodeParameters(this.paramSpec);
    }

    @Override
    protected byte[] engineGetEncoded(String encodingMethod) throws IOException {
    	LOGGER.log(Level.FINE, "encodingMethod:"+encodingMethod);
        // The encoding method name is ignored in the same way, and the named-curve encoding is
        // always returned.
        return this.engineGetEncoded();
    }

    @Override
    protected String engineToString() {
        return this.paramSpec.toString();
    }

    @Override
    @SuppressWarnings("unchecked")
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> param) throws InvalidParameterSpecException {
    	LOGGER.log(Level.FINE, "param:" + param);
        // isAssignableFrom treats the requested type as a supertype, so ECParameterSpec and
        // AlgorithmParameterSpec both return the stored spec. AlgorithmParameterSpec takes this
        // branch because it is tested first.
        if (param.isAssignableFrom(ECParameterSpec.class)) {
            return (T) param.cast(this.paramSpec);
        }
        if (param.isAssignableFrom(ECGenParameterSpec.class)) {
            // A new curve-name spec is built from the stored curve through
            // LunaECUtils.getCurveName.
            return (T) param.cast(new ECGenParameterSpec(LunaECUtils.getCurveName(this.paramSpec)));
        }
        throw new InvalidParameterSpecException("Only ECParameterSpec and ECGenParameterSpec supported");
    }

}
