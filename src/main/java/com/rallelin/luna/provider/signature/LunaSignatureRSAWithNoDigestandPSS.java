/*
 * RSA-PSS signature where the caller supplies data already hashed, using the CKM_RSA_PKCS_PSS
 * mechanism. PSS settings come only through engineSetParameter, which turns the spec into
 * AlgorithmParameters from the Luna provider and stores them in the inherited mAlgParams.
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

public class LunaSignatureRSAWithNoDigestandPSS extends LunaSignatureRSA
{
    
    public LunaSignatureRSAWithNoDigestandPSS()
    {
        super(LunaAPI.CKM_RSA_PKCS_PSS);
    }


    @Override
    protected void engineSetParameter(AlgorithmParameterSpec params) throws InvalidAlgorithmParameterException
    {   
        // A null spec is rejected with a checked exception rather than leaving earlier settings in
        // place.
        if (params == null)
            throw new InvalidAlgorithmParameterException("Parameter spec is null");
        
        try {
            // Each call builds a fresh object, replacing any parameters set before.
            mAlgParams = AlgorithmParameters.getInstance("PSS", LunaProvider.getInstance());
            mAlgParams.init(params);
        } catch (InvalidParameterSpecException ipsex) {
            // A spec that the PSS parameters refuse is reported as a bad parameter, while a
            // provider without PSS is an unchecked error.
            throw new InvalidAlgorithmParameterException("Bad parameter spec", ipsex);
        } catch (NoSuchAlgorithmException nsaex) {
            throw new LunaException("PSS algorithm not found in Luna provider", nsaex);
        }
    }
}
