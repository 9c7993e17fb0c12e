// Stand-in for the HSM vendor's com.rallelin.luna.LunaSession; no HSM behaviour.
package com.rallelin.luna;

import com.rallelin.luna.exception.LunaException;

public class LunaSession {
    public LunaSession(int slot) { throw new LunaException("No HSM present"); }
    public int GetSessionHandle() { throw new LunaException("No HSM present"); }
    public void Free() { throw new LunaException("No HSM present"); }
    public int getSlot() { throw new LunaException("No HSM present"); }
    public void shutdown() { throw new LunaException("No HSM present"); }
    public boolean isLoggedIn() { throw new LunaException("No HSM present"); }
    public boolean StillValid() { throw new LunaException("No HSM present"); }
}
