/*
 * Passes SHA256 as the digest algorithm to LunaSignatureEDDSANACLWithDigest.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA256withEDDSANACL extends LunaSignatureEDDSANACLWithDigest
{
    public LunaSignatureSHA256withEDDSANACL()
    {
        super("SHA256");
    }
}
