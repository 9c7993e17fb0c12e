// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnBitString; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnBitString extends AsnBase {
    public AsnBitString(byte[] bits, int bitCount) { throw new LunaException("No HSM present"); }
    public boolean[] GetBitString() { throw new LunaException("No HSM present"); }
}
