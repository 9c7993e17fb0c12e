// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaPrivateKeyRsa; no HSM behaviour.
package com.rallelin.luna.provider.key;

import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;
import java.security.interfaces.RSAPrivateKey;

/**
 * Its constructor throws LunaException; no instance can exist.
 */
public class LunaPrivateKeyRsa extends LunaKey implements RSAPrivateKey {
    public LunaPrivateKeyRsa(int keyHandle, int slot) { throw new LunaException("No HSM present"); }
    public BigInteger getPrivateExponent() { throw new LunaException("No HSM present"); }
    public BigInteger getModulus() { throw new LunaException("No HSM present"); }
}
