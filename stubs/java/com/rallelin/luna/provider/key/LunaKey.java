// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaKey; no HSM behaviour.
package com.rallelin.luna.provider.key;

import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;
import java.security.Key;

/**
 * Each method throws the unchecked LunaException, whereas java.security.Key expects getAlgorithm,
 * getFormat and getEncoded to return values.
 */
public abstract class LunaKey implements Key {
    public static LunaKey LocateKeyByHandle(int handle, int slot) { throw new LunaException("No HSM present"); }
    public static long GetKeyType(String algorithm) { throw new LunaException("No HSM present"); }
    public static byte[] BigIntegerToAttribute(BigInteger value) { throw new LunaException("No HSM present"); }
    public boolean isInitialized() { throw new LunaException("No HSM present"); }
    public int GetKeyHandle() { throw new LunaException("No HSM present"); }
    public long getKeyType() { throw new LunaException("No HSM present"); }
    public int getSlot() { throw new LunaException("No HSM present"); }
    public String getAlgorithm() { throw new LunaException("No HSM present"); }
    public String getFormat() { throw new LunaException("No HSM present"); }
    public byte[] getEncoded() { throw new LunaException("No HSM present"); }
}
