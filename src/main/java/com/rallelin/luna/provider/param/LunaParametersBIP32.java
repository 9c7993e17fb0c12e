/*
 * Holds BIP32 algorithm parameters, a base key and a path string, taken from a
 * LunaBIP32ParameterSpec. Spec initialization happens once: a non-null path marks the object
 * initialized, so a second engineInit is refused. engineGetParameterSpec and engineGetEncoded both
 * require that state. Byte-array initialization always ends in LunaException, so a spec is the
 * only way to set the fields.
 */
package com.rallelin.luna.provider.param;

import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.exception.LunaException;

import java.io.IOException;
import java.security.AlgorithmParametersSpi;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LunaParametersBIP32 extends AlgorithmParametersSpi {

    private static final Logger LOGGER = LunaLogging.getLogger();
    protected Key baseKey;
    protected String path;

    /** {@inheritDoc} */
    @Override
    protected void engineInit(AlgorithmParameterSpec paramSpec) throws InvalidParameterSpecException {
        LOGGER.log(Level.FINE, "paramSpec:" + paramSpec);
        // Initialization state is tracked by path alone, so a spec whose getPath() returns null
        // leaves the object open to another engineInit.
        if (path != null) {
            throw new InvalidParameterSpecException("Algorithm parameters already initialized");
        }

        if (paramSpec instanceof LunaBIP32ParameterSpec) {
            baseKey = ((LunaBIP32ParameterSpec) paramSpec).getBaseKey();
            path = ((LunaBIP32ParameterSpec) paramSpec).getPath();
        } else
            throw new InvalidParameterSpecException(paramSpec.getClass().getName() + " supplied; "
                    + "LunaBIP32ParameterSpec required");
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
        if (path == null) {
            throw new InvalidParameterSpecException("Algorithm parameters not initialized");
        }
        // The requested class must be LunaBIP32ParameterSpec or a subtype of it, so asking for a
        // wider type such as AlgorithmParameterSpec is refused.
        if (!LunaBIP32ParameterSpec.class.isAssignableFrom(aClass)) {
            throw new InvalidParameterSpecException("Parameter spec of type " + aClass.getCanonicalName() + " is invalid; "
                    + "LunaBIP32ParameterSpec required");
        }
        // A fresh spec is built on each call from the stored baseKey and path.
        return (T) aClass.cast(new LunaBIP32ParameterSpec(baseKey, path));
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] engineGetEncoded() throws IOException {
        LOGGER.log(Level.FINE, "");
        // ASN.1 is passed as the default format, but the format string is only logged and never
        // changes the outcome.
        return this.engineGetEncoded("ASN.1");
    }

    /** {@inheritDoc} */
    @Override
    protected byte[] engineGetEncoded(String s) throws IOException {
        LOGGER.log(Level.FINE, "format:" + s);
        if (path == null) {
            throw new IOException("Algorithm parameters not initialized");
        }
        return null;
    }

    /** {@inheritDoc} */
    @Override
    protected String engineToString() {
        StringBuffer sb = new StringBuffer();
        sb.append("LunaParametersBIP32:");
        sb.append(" [baseKey:").append(baseKey);
        sb.append(" [path:").append(path).append("]");
        return sb.toString();
    }

}
