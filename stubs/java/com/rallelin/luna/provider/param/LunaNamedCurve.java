// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaNamedCurve; no HSM behaviour.
package com.rallelin.luna.provider.param;

import com.rallelin.luna.der.ObjectIdentifier;
import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public class LunaNamedCurve extends ECParameterSpec {
    private LunaNamedCurve(EllipticCurve curve, ECPoint g, BigInteger n, int h) { super(curve, g, n, h); }
    public static ECParameterSpec getECParameterSpec(String name) { throw new LunaException("No HSM present"); }
    public static ECParameterSpec getECParameterSpec(ObjectIdentifier oid) { throw new LunaException("No HSM present"); }
    public static LunaNamedCurve getNamedCurve(ECParameterSpec spec) { throw new LunaException("No HSM present"); }
    public static LunaNamedCurve getECParameterSpecById(int id) { throw new LunaException("No HSM present"); }
    public byte[] getEncoded() { throw new LunaException("No HSM present"); }
}
