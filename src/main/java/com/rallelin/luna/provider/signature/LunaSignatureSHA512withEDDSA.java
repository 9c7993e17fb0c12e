/*
 * EdDSA signature over a SHA512 digest that the base class computes locally.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA512withEDDSA extends LunaSignatureEDDSAWithDigest
{
    public LunaSignatureSHA512withEDDSA()
    {
        super("SHA512");
    }
}
