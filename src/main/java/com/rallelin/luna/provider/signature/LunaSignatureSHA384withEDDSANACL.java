/*
 * Passes SHA384 as the digest algorithm to LunaSignatureEDDSANACLWithDigest.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA384withEDDSANACL extends LunaSignatureEDDSANACLWithDigest
{
    public LunaSignatureSHA384withEDDSANACL()
    {
        super("SHA384");
    }  
}
