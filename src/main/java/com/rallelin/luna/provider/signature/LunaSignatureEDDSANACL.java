package com.rallelin.luna.provider.signature;

/**
 * Reuses LunaSignatureEC's buffers and key factory; only the mechanism differs.
 */
public class LunaSignatureEDDSANACL extends LunaSignatureEC {
	public LunaSignatureEDDSANACL() {
		// Vendor-defined mechanism (0x80000C02)
		super(2147486722L);
	}
}
