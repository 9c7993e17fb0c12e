package com.rallelin.luna.provider.keyagree;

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
		super(2147483668L, false);
		// A null spec leaves shared data empty unless engineInit later sets one.
		parameterSpec = params;
	}
};
