/*
 * Runs the inherited RSA generator with the CKM_RSA_FIPS_186_3_AUX_PRIME_KEY_PAIR_GEN mechanism
 * and otherwise behaves the same.
 */
package com.rallelin.luna.provider.keygen;

import com.rallelin.luna.LunaAPI;

public class LunaKeyPairGeneratorRsa186_3Aux extends LunaKeyPairGeneratorRsa
{
	public LunaKeyPairGeneratorRsa186_3Aux()
	{
		super(LunaAPI.CKM_RSA_FIPS_186_3_AUX_PRIME_KEY_PAIR_GEN);
	}
}
