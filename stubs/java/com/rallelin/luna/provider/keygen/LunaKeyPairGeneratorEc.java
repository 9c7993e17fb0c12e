// Stand-in for the HSM vendor's com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorEc; no HSM behaviour.
package com.rallelin.luna.provider.keygen;

import com.rallelin.luna.attributes.LunaPkcs11Attributes;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.param.LunaNamedCurve;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;

/**
 * Both methods throw LunaException; a real generator returns key pairs.
 */
public class LunaKeyPairGeneratorEc extends KeyPairGeneratorSpi {
    protected LunaPkcs11Attributes attributes;
    protected LunaNamedCurve mCurve;

    public KeyPair generateKeyPair() { throw new LunaException("No HSM present"); }
    public void initialize(int keySize, SecureRandom random) { throw new LunaException("No HSM present"); }
}
