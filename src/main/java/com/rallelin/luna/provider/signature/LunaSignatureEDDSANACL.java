/*
 * Runs the inherited EC signing and verifying flow under the CKM_EDDSA_NACL mechanism.
 */
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.LunaAPI;

public class LunaSignatureEDDSANACL extends LunaSignatureEC {
	public LunaSignatureEDDSANACL() {
		// Vendor-defined mechanism (0x80000C02)
		super(LunaAPI.CKM_EDDSA_NACL);
	}
}
