// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaPrivateKeyEC; no HSM behaviour.
package com.rallelin.luna.provider.key;

import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;
import java.security.interfaces.ECPrivateKey;
import java.security.spec.ECParameterSpec;

/**
 * Its constructor throws LunaException, so no instance can be built.
 */
public class LunaPrivateKeyEC extends LunaKey implements ECPrivateKey, LunaKeyEC {
    public LunaPrivateKeyEC(int keyHandle, int slot) { throw new LunaException("No HSM present"); }
    public BigInteger getS() { throw new LunaException("No HSM present"); }
    public ECParameterSpec getParams() { throw new LunaException("No HSM present"); }
}
