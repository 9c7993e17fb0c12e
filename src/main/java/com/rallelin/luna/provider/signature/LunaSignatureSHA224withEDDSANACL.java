/*
 * Passes SHA224 as the digest algorithm to LunaSignatureEDDSANACLWithDigest.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA224withEDDSANACL extends LunaSignatureEDDSANACLWithDigest
{
    public LunaSignatureSHA224withEDDSANACL()
    {
        super("SHA224");
    }
}
