/*
 * EdDSA signature over a SHA384 digest that the base class computes locally.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA384withEDDSA extends LunaSignatureEDDSAWithDigest
{
    public LunaSignatureSHA384withEDDSA()
    {
        super("SHA384");
    }  
}
