// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnAlgorithmIdentifier; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnAlgorithmIdentifier extends AsnBase {
    public static AsnAlgorithmIdentifier GetInstance(String algorithm, AsnBase parameters) { throw new LunaException("No HSM present"); }
    public static AsnAlgorithmIdentifier DecodeAlgId(byte[] encoded, int offset, int length) { throw new LunaException("No HSM present"); }
    public String GetAlgorithm() { throw new LunaException("No HSM present"); }
    public AsnBase GetParameters() { throw new LunaException("No HSM present"); }
    public AsnOID GetOID() { throw new LunaException("No HSM present"); }
}
