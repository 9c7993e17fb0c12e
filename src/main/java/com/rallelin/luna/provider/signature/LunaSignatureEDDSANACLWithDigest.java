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
 * Hashes the input locally and signs or verifies only the digest. Subclasses choose the digest
 * algorithm by name.
 */
public abstract class LunaSignatureEDDSANACLWithDigest extends LunaSignatureEDDSANACL {

	private final MessageDigest mDigest;

	/**
	 * The no-argument parent constructor runs first, which fixes the mechanism and the EC key
	 * factory.
	 */
	public LunaSignatureEDDSANACLWithDigest(String digMechType) {
		try {
			mDigest = MessageDigest.getInstance(digMechType, LunaProvider.getInstance());
		} catch (NoSuchAlgorithmException nsaex) {
			throw new LunaException("Couldn't find " + digMechType + " instance", nsaex);
		}
	}

	@Override
	protected void engineInitVerify(PublicKey key) throws InvalidKeyException, ProviderException {
		// Start a fresh digest for the new operation.
		super.engineInitVerify(key);
		// The reset comes after super, so a rejected key leaves the digest as it was.
		mDigest.reset();
	}

	@Override
	protected void engineInitSign(PrivateKey key) throws InvalidKeyException, ProviderException {
		// Start a fresh digest for the new operation.
		super.engineInitSign(key);
		mDigest.reset();
	}

	/**
	 * Base buffering is bypassed, so mByteArray is only filled at sign or verify time. Single-byte
	 * updates also arrive here through the base engineUpdate(byte).
	 */
	@Override
	protected void engineUpdate(byte[] b, int off, int len) throws SignatureException {
		// Feed the data into the digest.
		mDigest.update(b, off, len);
	}

	/**
	 * digest() also resets the digest, so the next operation starts empty even if signing then
	 * fails.
	 */
	@Override
	protected int engineSign(byte[] outbuf, int offset, int len) throws SignatureException, ProviderException {
		// The digest becomes the data to sign
		mByteArray = mDigest.digest();
		// Pass it to the signature methods.
		return super.engineSign(outbuf, offset, len);
	}

	/**
	 * As with signing, digest() resets the digest before verification runs.
	 */
	@Override
	protected boolean engineVerify(byte[] sigBytes, int offset, int length)
			throws SignatureException, ProviderException {
		// The digest becomes the data to verify.
		mByteArray = mDigest.digest();
		// Pass it to the signature verification methods.
		return super.engineVerify(sigBytes, offset, length);
	}
}
