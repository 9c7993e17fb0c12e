// Stand-in for the HSM vendor's com.rallelin.luna.SessionObjectAuditor; no HSM behaviour.
package com.rallelin.luna;

import com.rallelin.luna.exception.LunaException;

public class SessionObjectAuditor {
    private static final SessionObjectAuditor INSTANCE = new SessionObjectAuditor();

    public static SessionObjectAuditor getInstance() { return INSTANCE; }
    public void addObjectReference(LunaTokenObject obj) { throw new LunaException("No HSM present"); }
    public void addSessionReference(LunaSession session) { throw new LunaException("No HSM present"); }
    public void deleteObjectEntry(LunaTokenObject obj, Integer handle) { throw new LunaException("No HSM present"); }
    public void deleteSessionEntry(LunaSession session, Object reference) { throw new LunaException("No HSM present"); }
}
