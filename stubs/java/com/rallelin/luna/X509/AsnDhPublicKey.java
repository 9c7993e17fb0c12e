// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnDhPublicKey; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import javax.crypto.interfaces.DHPublicKey;

public class AsnDhPublicKey extends AsnBase {
    public AsnDhPublicKey(DHPublicKey key) { throw new LunaException("No HSM present"); }
    public AsnDhPublicKey(byte[] encoded, int offset, int length, AsnBase parameters) { throw new LunaException("No HSM present"); }
    public DHPublicKey GetKey() { throw new LunaException("No HSM present"); }
}
