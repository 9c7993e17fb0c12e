// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnEddsaPublicKey; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import java.security.interfaces.ECPublicKey;

public class AsnEddsaPublicKey extends AsnBase {
    public AsnEddsaPublicKey(ECPublicKey key) { throw new LunaException("No HSM present"); }
}
