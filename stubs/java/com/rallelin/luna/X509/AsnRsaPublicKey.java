// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnRsaPublicKey; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import java.security.interfaces.RSAPublicKey;

public class AsnRsaPublicKey extends AsnBase {
    public AsnRsaPublicKey(RSAPublicKey key) { throw new LunaException("No HSM present"); }
    public AsnRsaPublicKey(byte[] encoded, int offset, int length) { throw new LunaException("No HSM present"); }
    public RSAPublicKey GetKey() { throw new LunaException("No HSM present"); }
}
