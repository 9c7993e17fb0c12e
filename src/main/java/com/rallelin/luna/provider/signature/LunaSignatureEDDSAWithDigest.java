/*
 * Signs and verifies with EdDSA over a local digest of the message rather than over the message
 * itself. Update calls feed a JCA MessageDigest instead of the parent. Sign and verify finish that
 * digest into the inherited mByteArray and then delegate to the parent. Both init methods reset
 * the digest so that a new operation starts empty. Subclasses choose only the digest algorithm
 * name.
 */
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.LunaProvider;

import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.ProviderException;
import java.security.PublicKey;
import java.security.SignatureException;

/**
 * Subclass of LunaSignatureEDDSA that performs digest locally and sign/verify
 * will be done with the digested value.
 */
public abstract class LunaSignatureEDDSAWithDigest extends LunaSignatureEDDSA
{
    /**
     * The one running hash for this object, shared by init, update, sign and verify; it is not
     * safe to use from several threads at once.
     */
    private final MessageDigest mDigest;


    /**
     * Construct a LunaSignatureEDDSAWithDigest with appropriate digest type
     *
     * @param digMechType
     *                  the digest type to perform digest on data with.
     */
    public LunaSignatureEDDSAWithDigest(String digMechType)
    {        
        try {
            // Asks the Luna provider by name, not whichever installed provider ranks first.
            mDigest = MessageDigest.getInstance(digMechType, LunaProvider.getInstance());
        } catch (NoSuchAlgorithmException nsaex) {
            // An unknown name fails at construction with an unchecked exception, so no half-built
            // signature object exists.
            throw new LunaException("Couldn't find " + digMechType + " instance", nsaex);
        } 

    }

    @Override
    protected void engineInitVerify(PublicKey key) throws InvalidKeyException, ProviderException
    {
        super.engineInitVerify(key);
        // The reset comes after the parent init, so if the parent rejects the key, the digest
        // keeps any old data.
        mDigest.reset();
    }

    @Override
    protected void engineInitSign(PrivateKey key) throws InvalidKeyException, ProviderException
    {
        super.engineInitSign(key);
        mDigest.reset();
    }

    @Override
    protected void engineUpdate(byte[] b, int off, int len) throws SignatureException
    {
        // Message bytes go only into the hash; the parent sees nothing until sign or verify.
        mDigest.update(b, off, len);
    }

    @Override
    protected int engineSign(byte[] outbuf, int offset, int len) throws SignatureException, ProviderException
    {
        // digest() also resets the hash, so the next message starts clean without another init.
        mByteArray = mDigest.digest();
        return super.engineSign(outbuf, offset, len);
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException, ProviderException
    {
        mByteArray = mDigest.digest();
        return super.engineVerify(sigBytes, offset, length);
    }

}
