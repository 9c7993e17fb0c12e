// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaSecretKey; no HSM behaviour.
package com.rallelin.luna.provider.key;

import com.rallelin.luna.exception.LunaException;
import java.util.Map;
import javax.crypto.SecretKey;

/**
 * Both constructors and InjectSecretKey throw LunaException; none yields a key.
 */
public class LunaSecretKey extends LunaKey implements SecretKey {
    public LunaSecretKey(int keyHandle, int slot, long keyType) { throw new LunaException("No HSM present"); }
    public LunaSecretKey(int keyHandle, int slot, Map<Long, Object> attributes) { throw new LunaException("No HSM present"); }
    public static LunaSecretKey InjectSecretKey(SecretKey key) { throw new LunaException("No HSM present"); }
}
