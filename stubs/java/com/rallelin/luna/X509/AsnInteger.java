// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnInteger; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;

public class AsnInteger extends AsnBase {
    public AsnInteger(BigInteger value) { throw new LunaException("No HSM present"); }
    public int GetIntValue() { throw new LunaException("No HSM present"); }
}
