/*
 * ECDSA signature class fixed to the CKM_ECDSA_GBCS_SHA256 mechanism and passed to
 * LunaSignatureEC.
 */
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.LunaAPI;

public class LunaSignatureSHA256withECDSAGBCS extends LunaSignatureEC
{
    public LunaSignatureSHA256withECDSAGBCS()
    {
        super(LunaAPI.CKM_ECDSA_GBCS_SHA256);
    }
       
}
