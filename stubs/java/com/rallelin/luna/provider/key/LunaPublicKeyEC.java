// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaPublicKeyEC; no HSM behaviour.
package com.rallelin.luna.provider.key;

import com.rallelin.luna.exception.LunaException;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;

/**
 * Its constructor throws LunaException, so getW and getParams are unreachable.
 */
public class LunaPublicKeyEC extends LunaKey implements ECPublicKey, LunaKeyEC {
    public LunaPublicKeyEC(int keyHandle, int slot) { throw new LunaException("No HSM present"); }
    public ECPoint getW() { throw new LunaException("No HSM present"); }
    public ECParameterSpec getParams() { throw new LunaException("No HSM present"); }
}
