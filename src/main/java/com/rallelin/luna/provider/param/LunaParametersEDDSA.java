/*
 * Carries a single EdDSA pre-hash flag, set from a LunaEDDSAParameterSpec and read back either as
 * a new spec or as a four-byte Luna encoding. The Luna encoding is what
 * LunaSignature.getParameterBytes requests when it builds the mechanism parameters for SignInit
 * and VerifyInit. Byte-array initialization always throws. Spec initialization may be repeated,
 * and each call overwrites the flag.
 */
package com.rallelin.luna.provider.param;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.exception.LunaException;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LunaParametersEDDSA extends AlgorithmParametersSpi {

	private static final Logger LOGGER = LunaLogging.getLogger();
	
    /**
     * Defaults to false, so an object that was never initialized encodes as 0 and reports no
     * pre-hash.
     */
    private Boolean preHash = false;

    /** {@inheritDoc} */
    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        LOGGER.log(Level.FINE, "paramSpec:" + paramSpec);

        if (paramSpec instanceof LunaEDDSAParameterSpec)
            preHash = ((LunaEDDSAParameterSpec) paramSpec).getPreHash();
        else
            throw new InvalidParameterSpecException(
                    paramSpec.getClass().getName() + " supplied; " + "LunaEDDSAParameterSpec required");
    }

    /** {@inheritDoc} */
    @Override
    protected void engineInit(byte[] bytes) throws IOException {
        LOGGER.log(Level.FINE, "params:" + "{0}", new Object[0]);
        this.engineInit(bytes, "ASN.1");
    }

    /** {@inheritDoc} */
    @Override
    protected void engineInit(byte[] bytes, String s) throws IOException {
        LOGGER.log(Level.FINE, "params:" + "{0} format:" + s, new Object[0]);
        throw new LunaException("Init(byte[],String) not supported");
    }

    /** {@inheritDoc} */
    @SuppressWarnings("unchecked")
    @Override
    protected <T extends AlgorithmParameterSpec> T engineGetParameterSpec(Class<T> aClass)
            throws InvalidParameterSpecException {
        LOGGER.log(Level.FINE, "aClass:" + aClass);
        // Only LunaEDDSAParameterSpec or a subtype may be requested, and initialization is not
        // checked, so an uninitialized object yields a spec with preHash false.
        if (!LunaEDDSAParameterSpec.class.isAssignableFrom(aClass)) {
            throw new InvalidParameterSpecException("Parameter spec of type " + aClass.getCanonicalName() + " is invalid; "
                    + "LunaEDDSAParameterSpec required");
        }
        return (T) aClass.cast(new LunaEDDSAParameterSpec(preHash));
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] engineGetEncoded() throws IOException {
        return engineGetEncoded("Luna");
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] engineGetEncoded(String format) throws IOException {
        LOGGER.log(Level.FINE, "format:" + format);
        // The format match ignores case, so luna and LUNA are both accepted, and the no-argument
        // form passes Luna. Any other name, ASN.1 included, raises IOException.
        if ("Luna".equalsIgnoreCase(format)) {
            byte[] encoded = new byte[4];
            // The flag is written as the integer 1 for true or 0 for false at offset 0 of the
            // four-byte buffer.
            LunaAPI.EncodeInteger(encoded, 0, (preHash ? 1 : 0));
            return encoded;
        } else {
            throw new IOException("Unsupported encoding format: " + format);
        }
    }

    /** {@inheritDoc} */
    @Override
    protected String engineToString() {
        StringBuilder sb = new StringBuilder();
        sb.append("LunaParametersEDDSA:");
        sb.append(" [preHash:").append(preHash).append("]");
        return sb.toString();
    }

}
