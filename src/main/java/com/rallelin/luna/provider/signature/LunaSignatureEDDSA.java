/*
 * Runs the EC signature flow under the CKM_EDDSA mechanism, with optional parameters set through
 * engineSetParameter.
 */
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.LunaProvider;

import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.InvalidParameterSpecException;

public class LunaSignatureEDDSA extends LunaSignatureEC {

	public LunaSignatureEDDSA() {
		// Vendor-defined EdDSA mechanism (0x80000C03)
		super(LunaAPI.CKM_EDDSA);
	}

	@Override
	protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException
	{
		if (params == null) {
			throw new InvalidAlgorithmParameterException("Parameter spec is null");
		}

		try {
			// A new parameters object is built and initialized before it is stored, so a rejected
			// spec leaves any earlier mAlgParams in place. getParameterBytes later encodes the
			// stored parameters in Luna format and passes them to SignInit and VerifyInit.
			AlgorithmParameters newParams = AlgorithmParameters.getInstance("EDDSA", LunaProvider.getInstance());
			newParams.init(params);
			mAlgParams = newParams;
		}
		catch (InvalidParameterSpecException ipsex) {
			throw new InvalidAlgorithmParameterException("Bad parameter spec", ipsex);
		} catch (NoSuchAlgorithmException nsaex) {
			throw new LunaException("EdDSA algorithm parameters not found in Luna provider",
					nsaex);
		}
	}
}
