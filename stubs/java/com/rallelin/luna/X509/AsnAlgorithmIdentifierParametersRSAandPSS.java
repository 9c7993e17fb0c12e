// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnAlgorithmIdentifierParametersRSAandPSS; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnAlgorithmIdentifierParametersRSAandPSS extends AsnBase {
    public AsnAlgorithmIdentifierParametersRSAandPSS(String hash, int saltLength) { throw new LunaException("No HSM present"); }
}
