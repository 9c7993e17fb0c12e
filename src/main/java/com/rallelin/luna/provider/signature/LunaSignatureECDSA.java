/*
 * Fixes the mechanism to CKM_ECDSA for the inherited EC signature flow.
 */
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.LunaAPI;

public class LunaSignatureECDSA extends LunaSignatureEC {

	public LunaSignatureECDSA() {
		// CKM_ECDSA
		super(LunaAPI.CKM_ECDSA);
	}
}
