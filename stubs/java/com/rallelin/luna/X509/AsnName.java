// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnName; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnName extends AsnBase {
    public AsnName(String dn) { throw new LunaException("No HSM present"); }
}
