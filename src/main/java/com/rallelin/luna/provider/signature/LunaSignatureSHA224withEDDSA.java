/*
 * EdDSA signature over a SHA224 digest that the base class computes locally.
 */
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA224withEDDSA extends LunaSignatureEDDSAWithDigest
{
    public LunaSignatureSHA224withEDDSA()
    {
        super("SHA224");
    }
}
