// Stand-in for the HSM vendor's com.rallelin.luna.provider.signature.LunaSignatureDSA; no HSM behaviour.
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.exception.LunaException;

public class LunaSignatureDSA extends LunaSignature {
    protected byte[] r;
    protected byte[] s;

    public LunaSignatureDSA(long mechType) { super(mechType); }
    protected void DecodeSignature(int offset, int length) { throw new LunaException("No HSM present"); }
    protected int EncodeSignature() { throw new LunaException("No HSM present"); }
    protected void resetBuffers() { throw new LunaException("No HSM present"); }
}
