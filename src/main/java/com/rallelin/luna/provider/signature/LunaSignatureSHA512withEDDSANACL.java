/*
 * Passes SHA512 as the digest algorithm to LunaSignatureEDDSANACLWithDigest.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA512withEDDSANACL extends LunaSignatureEDDSANACLWithDigest
{
    public LunaSignatureSHA512withEDDSANACL()
    {
        super("SHA512");
    }
}
