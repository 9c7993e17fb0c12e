// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnAlgorithmIdentifierRSAandPSS; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnAlgorithmIdentifierRSAandPSS extends AsnAlgorithmIdentifier {
    public AsnOID getHashAlgorithmOID() { throw new LunaException("No HSM present"); }
    public AsnInteger getSaltValue() { throw new LunaException("No HSM present"); }
}
