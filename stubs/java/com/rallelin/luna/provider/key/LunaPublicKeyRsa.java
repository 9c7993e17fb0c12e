// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaPublicKeyRsa; no HSM behaviour.
package com.rallelin.luna.provider.key;

import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;
import java.security.interfaces.RSAPublicKey;

/**
 * Its constructor throws LunaException; no instance can exist.
 */
public class LunaPublicKeyRsa extends LunaKey implements RSAPublicKey {
    public LunaPublicKeyRsa(int keyHandle, int slot) { throw new LunaException("No HSM present"); }
    public BigInteger getPublicExponent() { throw new LunaException("No HSM present"); }
    public BigInteger getModulus() { throw new LunaException("No HSM present"); }
}
