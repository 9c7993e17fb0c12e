// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnDsaPublicKey; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import java.security.interfaces.DSAPublicKey;

public class AsnDsaPublicKey extends AsnBase {
    public AsnDsaPublicKey(DSAPublicKey key) { throw new LunaException("No HSM present"); }
    public AsnDsaPublicKey(byte[] encoded, int offset, int length, AsnBase parameters) { throw new LunaException("No HSM present"); }
    public DSAPublicKey GetKey() { throw new LunaException("No HSM present"); }
}
