// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnEcdsaPublicKey; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import java.security.interfaces.ECPublicKey;

public class AsnEcdsaPublicKey extends AsnBase {
    public AsnEcdsaPublicKey(ECPublicKey key) { throw new LunaException("No HSM present"); }
    public AsnEcdsaPublicKey(byte[] encoded, int offset, int length, AsnBase parameters) { throw new LunaException("No HSM present"); }
    public ECPublicKey GetKey() { throw new LunaException("No HSM present"); }
}
