// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnX509Extension; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnX509Extension extends AsnBase {
    public boolean IsCritical() { throw new LunaException("No HSM present"); }
    public AsnOID GetExtnID() { throw new LunaException("No HSM present"); }
    public AsnOctetString GetExtnValue() { throw new LunaException("No HSM present"); }
}
