package com.rallelin.luna.provider.signature;

public class LunaSignatureECDSA extends LunaSignatureEC {

	/**
	 * Same mechanism as LunaSignatureEC's no-argument constructor; only the class differs.
	 */
	public LunaSignatureECDSA() {
		// CKM_ECDSA
		super(4161L);
	}
}
