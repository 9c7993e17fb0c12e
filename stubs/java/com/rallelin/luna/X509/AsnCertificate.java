// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnCertificate; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnCertificate extends AsnBase {
    public AsnCertificate(byte[] encoded) { throw new LunaException("No HSM present"); }
    public AsnCertificate(AsnTBSCertificate tbs, AsnAlgorithmIdentifier sigAlg, AsnBitString signature) { throw new LunaException("No HSM present"); }
    public AsnTBSCertificate GetTbsCertificate() { throw new LunaException("No HSM present"); }
    public AsnAlgorithmIdentifier GetSignatureAlgorithmId() { throw new LunaException("No HSM present"); }
    public byte[] GetSignature() { throw new LunaException("No HSM present"); }
}
