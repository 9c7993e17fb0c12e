// Stand-in for the HSM vendor's com.rallelin.luna.LunaSlotManager; no HSM behaviour.
package com.rallelin.luna;

import com.rallelin.luna.attributes.LunaPkcs11Attributes;
import com.rallelin.luna.exception.LunaException;

public class LunaSlotManager {
    private static final LunaSlotManager INSTANCE = new LunaSlotManager();

    public static LunaSlotManager getInstance() { return INSTANCE; }
    public LunaAPI getLunaAPI() { throw new LunaException("No HSM present"); }
    public int getDefaultSlot() { throw new LunaException("No HSM present"); }
    public boolean isAttributeCachingEnabled() { throw new LunaException("No HSM present"); }
    public boolean isFIPSEnabled() { return false; }
    public void logout() { throw new LunaException("No HSM present"); }
    public void logout(int slot) { throw new LunaException("No HSM present"); }
    public LunaPkcs11Attributes getPkcs11Attribute(long mechanism) { throw new LunaException("No HSM present"); }
    public boolean arePrivateKeysExtractable() { throw new LunaException("No HSM present"); }
    public boolean areSecretKeysExtractable() { throw new LunaException("No HSM present"); }
    public boolean areSecretKeysDerivable() { throw new LunaException("No HSM present"); }
    public int getWrappingKeyHandleToo(int slot) { throw new LunaException("No HSM present"); }
    public byte[] getWrappingKeyBytesToo(int slot) { throw new LunaException("No HSM present"); }
    public static boolean useFIPSKeyWrap(int slot) { throw new LunaException("No HSM present"); }
}
