package com.rallelin.luna.provider.keyagree;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.provider.param.LunaECDHParameterSpec;

/**
 * EC Diffie Hellman key agreement using the NIST SHA-256 key derivation function.
 */
public class LunaKeyAgreementEcDhWithNistKdf256 extends LunaKeyAgreementEcDh
{

	public LunaKeyAgreementEcDhWithNistKdf256()
	{
		this(null);
	}

	public LunaKeyAgreementEcDhWithNistKdf256(LunaECDHParameterSpec params)
	{
		// Fixed KDF value passed to the parent; cofactor use is off.
		super(LunaAPI.CKD_SHA256_NIST_KDF, false);
		// A null spec leaves shared data empty unless engineInit later sets one.
		parameterSpec = params;
	}
};
