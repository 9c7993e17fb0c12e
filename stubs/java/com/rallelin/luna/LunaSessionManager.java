// Stand-in for the HSM vendor's com.rallelin.luna.LunaSessionManager; no HSM behaviour.
package com.rallelin.luna;

import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKey;

public class LunaSessionManager {
    public static LunaSession getSession() { throw new LunaException("No HSM present"); }
    public static LunaSession getSession(int slot) { throw new LunaException("No HSM present"); }
    public static LunaSession getSession(LunaKey key) { throw new LunaException("No HSM present"); }
    public static boolean isSessionAuthorized(LunaKey key) { throw new LunaException("No HSM present"); }
    public static LunaSession getSessionForAuthorization(int slot, LunaTokenObject obj) { throw new LunaException("No HSM present"); }
    public static void cacheAuthorizedSession(int slot, LunaTokenObject obj, LunaSession session) { throw new LunaException("No HSM present"); }
    public static LunaSession getCachedAuthorizedSession(int slot, LunaTokenObject obj) { throw new LunaException("No HSM present"); }
    public static void deleteCachedAuthorizedSession(int slot, LunaTokenObject obj) { throw new LunaException("No HSM present"); }
}
