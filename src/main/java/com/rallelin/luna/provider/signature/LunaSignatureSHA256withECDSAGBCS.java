package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA256withECDSAGBCS extends LunaSignatureEC
{
    public LunaSignatureSHA256withECDSAGBCS()
    {
        // The mechanism code is passed unchanged to the EC superclass.
        super(2147484001L);
    }
       
}
