// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnTBSCertificate; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;
import java.math.BigInteger;
import java.security.PublicKey;
import java.util.Date;
import java.util.List;
import javax.security.auth.x500.X500Principal;

public class AsnTBSCertificate extends AsnBase {
    public AsnTBSCertificate(PublicKey key, AsnAlgorithmIdentifier sigAlg, String issuer, String subject,
            BigInteger serial, Date notBefore, Date notAfter) { throw new LunaException("No HSM present"); }
    public X500Principal GetSubjectDN() { throw new LunaException("No HSM present"); }
    public X500Principal GetIssuerDN() { throw new LunaException("No HSM present"); }
    public BigInteger GetSerialNumber() { throw new LunaException("No HSM present"); }
    public PublicKey GetSubjectKey() { throw new LunaException("No HSM present"); }
    public Date GetNotBefore() { throw new LunaException("No HSM present"); }
    public Date GetNotAfter() { throw new LunaException("No HSM present"); }
    public int GetBasicConstraints() { throw new LunaException("No HSM present"); }
    public AsnBitString GetIssuerUniqueId() { throw new LunaException("No HSM present"); }
    public AsnBitString GetSubjectUniqueId() { throw new LunaException("No HSM present"); }
    public boolean[] GetKeyUsage() { throw new LunaException("No HSM present"); }
    public List<String> GetExtKeyUsage() { throw new LunaException("No HSM present"); }
    public AsnAlgorithmIdentifier GetSignatureAlgId() { throw new LunaException("No HSM present"); }
    public int GetVersion() { throw new LunaException("No HSM present"); }
    public AsnX509Extension GetExtension(AsnOID oid) { throw new LunaException("No HSM present"); }
    public AsnX509Extension GetExtension(int index) { throw new LunaException("No HSM present"); }
    public int GetExtensionCount() { throw new LunaException("No HSM present"); }
}
