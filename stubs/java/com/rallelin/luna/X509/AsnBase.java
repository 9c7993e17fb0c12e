// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnBase; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public abstract class AsnBase {
    public AsnBase() {
    }

    public AsnBase(byte[] encoded, int offset, int length, AsnBase parameters) { throw new LunaException("No HSM present"); }
    public byte[] SubclassTag() { throw new LunaException("No HSM present"); }
    protected void EncodeValue() { throw new LunaException("No HSM present"); }
    protected void DecodeValue(byte[] value, AsnBase parameters) { throw new LunaException("No HSM present"); }
    protected void Initialize(byte[] value) { throw new LunaException("No HSM present"); }
    public byte[] getEncoded() { throw new LunaException("No HSM present"); }
    public static int TupleLength(byte[] encoded, int offset) { throw new LunaException("No HSM present"); }
    public static byte[] ExtractTag(byte[] encoded, int offset, int length) { throw new LunaException("No HSM present"); }
    public static int[] ExtendIntArray(int[] array, int value) { throw new LunaException("No HSM present"); }
    public static byte[] ExtendByteArray(byte[] array, byte value) { throw new LunaException("No HSM present"); }
    public static AsnBase[] ExtendAsnBaseArray(AsnBase[] array, AsnBase value) { throw new LunaException("No HSM present"); }
}
