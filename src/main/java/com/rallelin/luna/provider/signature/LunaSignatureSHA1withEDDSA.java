/*
 * EdDSA signature over a SHA1 digest that the base class computes locally.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA1withEDDSA extends LunaSignatureEDDSAWithDigest
{
    public LunaSignatureSHA1withEDDSA()
    {
        super("SHA1");
    }      
}
