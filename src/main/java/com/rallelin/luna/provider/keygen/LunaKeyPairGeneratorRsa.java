/*
 * Implements the JCA KeyPairGeneratorSpi for RSA key pairs generated on the Luna HSM. The
 * initialize methods only record the key size, public exponent and optional PKCS#11 attributes in
 * fields. generateKeyPair passes those values, together with the mechanism fixed at construction,
 * to the native RSA generation call and wraps the two returned handles as Luna RSA keys. The
 * SecureRandom arguments are not used. Without initialize, the defaults are 2048 bits and exponent
 * 65537.
 */
package com.rallelin.luna.provider.keygen;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.attributes.LunaPkcs11Attributes;
import com.rallelin.luna.provider.key.LunaPrivateKeyRsa;
import com.rallelin.luna.provider.key.LunaPublicKeyRsa;
import com.rallelin.luna.provider.param.LunaKeySizeParameterSpec;
import com.rallelin.luna.provider.param.LunaPkcs11AttributesParameterSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGeneratorSpi;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.RSAKeyGenParameterSpec;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Generates Luna RSA Key pairs.
 */
public class LunaKeyPairGeneratorRsa
		extends KeyPairGeneratorSpi
{
	private static final Logger LOGGER = LunaLogging.getLogger();

	private int mStrength = 2048;
	/**
	 * Unsigned big-endian bytes with no sign byte: 0x01 0x00 0x01 is 65537.
	 */
	private byte[] mPublicExponent = {1,0,1};
	/**
	 * The public constructor passes 0. Subclasses pass their own mechanism, which is handed
	 * unchanged to the native call.
	 */
	private final long mMechType;
	/**
	 * Stays null until an attribute spec is given or generateKeyPair loads defaults. After that it
	 * persists across calls.
	 */
	private LunaPkcs11Attributes attributes;

	public LunaKeyPairGeneratorRsa()
	{
		this(0);
	}

	protected LunaKeyPairGeneratorRsa(long mechType)
	{
		mMechType = mechType;
	}

	@Override
	public void initialize(int strength, SecureRandom random)
	{
		// Only the size changes. The exponent and attributes keep their current values, and the
		// size is not checked here.
		mStrength = strength;
	}

	@Override
	public void initialize(AlgorithmParameterSpec params, SecureRandom random)
			throws InvalidAlgorithmParameterException
	{
		LOGGER.log(Level.FINE, "params:" + params);
		// The wrapper spec carries attributes plus an optional inner spec, which is then handled
		// by the checks below.
		if (params instanceof LunaPkcs11AttributesParameterSpec) {
			// Get the attributes from the parameter spec
			attributes = ((LunaPkcs11AttributesParameterSpec)params).getAttributes();

			// Unwrap the parameter spec
			params = ((LunaPkcs11AttributesParameterSpec)params).getParameterSpec();
			// In this case the strength and exponent keep whatever values they already had.
			if (params == null) {
				// Only attributes were supplied
				return;
			}
		}

		// A key-size spec changes only the strength and leaves the exponent as it was.
		if (params instanceof LunaKeySizeParameterSpec) {
			mStrength = ((LunaKeySizeParameterSpec)params).getKeySize();
		}
		else if (params instanceof RSAKeyGenParameterSpec) {
			RSAKeyGenParameterSpec rsaParams = (RSAKeyGenParameterSpec)params;
			BigInteger exp = rsaParams.getPublicExponent();
			// Both checks run before any field is assigned, so a rejected spec leaves the previous
			// size and exponent in place.
			if (BigInteger.ZERO.equals(exp)) {
				throw new InvalidAlgorithmParameterException("Public exponent can't be zero");
			}

			int keySize = rsaParams.getKeysize();
			if (keySize <= 0) {
				throw new InvalidAlgorithmParameterException("Invalid key size " + keySize);
			}

			// Drop the leading sign byte of the two's-complement encoding
			byte[] expBytes = exp.toByteArray();
			// For example, 65537 encodes as {1,0,1} and is used as is. 128 encodes as {0,0x80} and
			// becomes {0x80}.
			if (expBytes[0] == 0) {
				mPublicExponent = new byte[expBytes.length -1];
				System.arraycopy(expBytes,
						1,
						mPublicExponent,
						0,
						mPublicExponent.length);
			}
			else {
				mPublicExponent = expBytes;
			}
			mStrength = keySize;
		}
		else {
			// A null params also lands here, as does a wrapper whose inner spec is of any other
			// type.
			throw new InvalidAlgorithmParameterException("Parameter spec is not a RSA spec.");
		}
	}

	@Override
	public KeyPair generateKeyPair()
	{
		LOGGER.log(Level.FINE, "");

		LunaSlotManager lsm = LunaSlotManager.getInstance();
		LunaAPI lapi = lsm.getLunaAPI();
		LunaSession session = LunaSessionManager.getSession();

		if (attributes == null) {
			// The defaults are kept in the field, so later calls reuse this object, including the
			// extractable flag set below.
			attributes = lsm.getPkcs11Attribute(LunaAPI.CKM_RSA_PKCS_KEY_PAIR_GEN);
		}

		// Explicitly set the private key's extractable attribute if not already given
		if (!attributes.isBooleanAttributeSet(LunaPkcs11Attributes.PRIVATE, LunaAPI.CKA_EXTRACTABLE)) {
			attributes.setBooleanAttribute(LunaPkcs11Attributes.PRIVATE,
					LunaAPI.CKA_EXTRACTABLE,
					lsm.arePrivateKeysExtractable());
		}

		try {
			// The strength is passed in bits. The handles come back public at index 0 and private
			// at index 1.
			int keyHandles[] = lapi.GenerateRsaKeyPair(
					session.GetSessionHandle(),
					mStrength,
					mPublicExponent,
					mMechType,
					attributes);

			LunaPublicKeyRsa publicKey = new LunaPublicKeyRsa(keyHandles[0], session.getSlot());
			LunaPrivateKeyRsa privateKey = new LunaPrivateKeyRsa(keyHandles[1], session.getSlot());
			return new KeyPair(publicKey,privateKey);
		}
		finally {
			// Runs on success and on failure, releasing the session after the key handles have
			// been wrapped.
			session.Free();
		}
	}
}
