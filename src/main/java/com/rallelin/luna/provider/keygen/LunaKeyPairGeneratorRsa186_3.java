package com.rallelin.luna.provider.keygen;

public class LunaKeyPairGeneratorRsa186_3 extends LunaKeyPairGeneratorRsa
{
	/**
	 * Fixes the mechanism value that this subclass passes to RSA generation.
	 */
	public LunaKeyPairGeneratorRsa186_3()
	{
		super(2147483971L);
	}
}
