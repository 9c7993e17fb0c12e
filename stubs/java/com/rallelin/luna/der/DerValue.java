// Stand-in for the HSM vendor's com.rallelin.luna.der.DerValue; no HSM behaviour.
package com.rallelin.luna.der;

import com.rallelin.luna.exception.LunaException;

public class DerValue {
    public byte tag;

    public DerValue(byte[] encoded) { throw new LunaException("No HSM present"); }
    public ObjectIdentifier getOID() { throw new LunaException("No HSM present"); }
    public String getAsString() { throw new LunaException("No HSM present"); }
}
