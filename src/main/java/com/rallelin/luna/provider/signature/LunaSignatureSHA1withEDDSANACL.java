/*
 * Passes SHA1 as the digest algorithm to LunaSignatureEDDSANACLWithDigest.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA1withEDDSANACL extends LunaSignatureEDDSANACLWithDigest
{
    public LunaSignatureSHA1withEDDSANACL()
    {
        super("SHA1");
    }      
}
