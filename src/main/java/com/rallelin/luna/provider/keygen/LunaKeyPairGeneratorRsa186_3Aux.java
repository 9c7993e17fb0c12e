package com.rallelin.luna.provider.keygen;

public class LunaKeyPairGeneratorRsa186_3Aux extends LunaKeyPairGeneratorRsa
{
	/**
	 * Fixes the mechanism value that this subclass passes to RSA generation.
	 */
	public LunaKeyPairGeneratorRsa186_3Aux()
	{
		super(2147483970L);
	}
}
