// Stand-in for the HSM vendor's com.rallelin.luna.LunaSessionFactory; no HSM behaviour.
package com.rallelin.luna;

import com.rallelin.luna.exception.LunaException;

public class LunaSessionFactory {
    public LunaSessionFactory(int slot) { throw new LunaException("No HSM present"); }
    public LunaSession getSession() { throw new LunaException("No HSM present"); }
    public void free(LunaSession session) { throw new LunaException("No HSM present"); }
    public boolean closeAllSessions(int slot) { throw new LunaException("No HSM present"); }
    public int activeSessionCount() { throw new LunaException("No HSM present"); }
    public int cachedSessionCount() { throw new LunaException("No HSM present"); }
    public void cacheAuthorizedSession(LunaTokenObject obj, LunaSession session) { throw new LunaException("No HSM present"); }
    public LunaSession getSessionForAuthorization(LunaTokenObject obj) { throw new LunaException("No HSM present"); }
    public LunaSession getCachedAuthorizedSession(LunaTokenObject obj) { throw new LunaException("No HSM present"); }
    public void deleteCachedAuthorizedSession(LunaTokenObject obj) { throw new LunaException("No HSM present"); }
}
