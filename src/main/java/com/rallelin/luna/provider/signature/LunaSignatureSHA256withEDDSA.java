/*
 * EdDSA signature over a SHA256 digest that the base class computes locally.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA256withEDDSA extends LunaSignatureEDDSAWithDigest
{
    public LunaSignatureSHA256withEDDSA()
    {
        super("SHA256");
    }
}
