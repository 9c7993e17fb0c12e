// Stand-in for the HSM vendor's com.rallelin.luna.provider.signature.LunaSignatureRSA; no HSM behaviour.
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.exception.LunaException;

public class LunaSignatureRSA extends LunaSignature {
    public LunaSignatureRSA(long mechType) { super(mechType); }
    protected void DecodeSignature(int offset, int length) { throw new LunaException("No HSM present"); }
    protected int EncodeSignature() { throw new LunaException("No HSM present"); }
    protected void resetBuffers() { throw new LunaException("No HSM present"); }
}
