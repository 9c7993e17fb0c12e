// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaECUtils; no HSM behaviour.
package com.rallelin.luna.provider.param;

import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKeyEC;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;

public class LunaECUtils {
    public static int getRawSignatureSize(LunaKeyEC key) { throw new LunaException("No HSM present"); }
    public static String getCurveName(ECParameterSpec spec) { throw new LunaException("No HSM present"); }
    public static int getFieldSize(ECParameterSpec spec) { throw new LunaException("No HSM present"); }
    public static byte[] encodePoint(ECPoint point, EllipticCurve curve) { throw new LunaException("No HSM present"); }
    public static byte[] extractXCoordinate(ECPoint point) { throw new LunaException("No HSM present"); }
}
