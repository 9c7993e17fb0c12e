/*
 * Performs elliptic curve Diffie-Hellman agreement on the HSM, with a key derivation function and
 * cofactor flag fixed at construction. engineInit stores the private key as a Luna key along with
 * any LunaECDHParameterSpec, and engineDoPhase encodes the peer's public point into bPoint.
 * engineGenerateSecretWantBytes combines the two into either a token-resident LunaSecretKey or raw
 * key bytes. For raw bytes, the HSM derives the secret and wraps it under the slot's wrapping key,
 * and the result is decrypted either by a non-Luna software Cipher or back on the HSM. bPoint
 * serves one derivation and is cleared afterwards.
 */
package com.rallelin.luna.provider.keyagree;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.X509.AsnCmsSharedInfo;
import com.rallelin.luna.exception.LunaCryptokiException;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.exception.LunaNotSupportedException;
import com.rallelin.luna.provider.LunaProvider;
import com.rallelin.luna.provider.key.LunaKey;
import com.rallelin.luna.provider.key.LunaSecretKey;
import com.rallelin.luna.provider.param.LunaECDHParameterSpec;
import com.rallelin.luna.provider.param.LunaECUtils;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.ProviderException;
import java.security.SecureRandom;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.AlgorithmParameterSpec;
import java.security.spec.ECParameterSpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * LunaKeyAgreementEcDh is the Cryptoki based key agreement service provider for elliptic curve Diffie Hellman agreement
 */
public class LunaKeyAgreementEcDh extends LunaKeyAgreement
{
	/**
	 * Encoded peer point from engineDoPhase; cleared after each attempt that is not retried, so
	 * every secret needs its own doPhase.
	 */
	private byte[] bPoint;
	/**
	 * Curve parameters of the last peer key, used for the field-size check and by
	 * getMaxSharedSecretLength.
	 */
	private ECParameterSpec params;
	/**
	 * KDF code passed to every derive call; the public constructor sets CKD_NULL, and only a value
	 * other than CKD_NULL allows CMS shared info.
	 */
	private final long kdf;
	private final boolean useCofactor;
	/**
	 * Software ciphers from provider lookup; set to null when no cipher is found or when the
	 * lookup returns LunaProvider, and looked up again on each generate call.
	 */
	private Cipher unwrapperPadding;
	private Cipher unwrapperNoPadding;

	/**
	 * Package-visible so subclasses can preset it; its shared data is the fallback shared info for
	 * derivation.
	 */
	LunaECDHParameterSpec parameterSpec;

	public LunaKeyAgreementEcDh()
	{
		this (LunaAPI.CKD_NULL, false);
	}
	protected LunaKeyAgreementEcDh(long kdf, boolean cof)
	{
		super("EC");
		this.kdf = kdf;
		this.useCofactor = cof;
		this.unwrapperPadding = null;
		this.unwrapperNoPadding = null;
	}

	/**
	 * Returns the spec's shared-data bytes, not the spec itself, or null when no spec is set.
	 */
	public byte[] getParameterSpec()
	{
		return parameterSpec != null ? parameterSpec.getSharedData() : null;
	}

	@Override
	protected void engineInit(Key key, AlgorithmParameterSpec params, SecureRandom random) throws InvalidKeyException
	{
		engineInit(key, random);
		if (params != null)
		{
			// A non-null spec replaces the stored one; a null spec keeps the earlier one.
			parameterSpec = (LunaECDHParameterSpec)params;
		}
	}

	@Override
	protected void engineInit(Key key, SecureRandom random) throws InvalidKeyException
	{
		if (key instanceof ECPrivateKey)
		{
			privateKey = (LunaKey)kf.translateKey(key);
		}
		else
		{
			throw new InvalidKeyException("Invalid key: " + (key == null ? null : key.getClass()));
		}
	}

	@Override
	protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException
	{
		// checkPublicKey runs on every input before the type test.
		checkPublicKey(key, lastPhase);

		if (key instanceof ECPublicKey)
		{
			ECPublicKey ecKey = (ECPublicKey)key;
			// The peer's parameters, not the private key's, determine the field size used by later
			// checks.
			params = ecKey.getParams();

			// these key types carry only the X coordinate
			if (ecKey instanceof LunaKey &&
					(((LunaKey)ecKey).getKeyType() == LunaAPI.CKK_EC_EDWARDS
					|| ((LunaKey)ecKey).getKeyType() == LunaAPI.CKK_EC_MONTGOMERY))
				bPoint = LunaECUtils.extractXCoordinate(ecKey.getW());
			else
				{
					// All other keys send the full point, encoded against the curve in the peer's
					// own parameters.
					bPoint = LunaECUtils.encodePoint(ecKey.getW(), params.getCurve());
				}
		}
		else
		{
			throw new InvalidKeyException("Invalid key: " + (key == null ? null : key.getClass()));
		}

		return null;
	}

	/**
	 * Shared engine for both public generate methods. With wantBytes set, it uses derive-and-wrap
	 * and returns the secret as bytes in a SecretKeySpec; otherwise the key stays on the token.
	 * The steps run in order: state check, key length from the algorithm, shared info, unwrap
	 * route, then derivation with at most one fallback attempt.
	 */
	protected SecretKey engineGenerateSecretWantBytes(String algorithm, boolean wantBytes) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException
	{
		if (privateKey == null)
		{
			throw new IllegalStateException("Key agreement has not been initialized");
		}
		else if (bPoint == null)
		{
			throw new IllegalStateException("Key agreement has not been completed");
		}

		long algId;

		try
		{
			algId = LunaKey.GetKeyType(algorithm);
		}
		catch (ProviderException pex)
		{
			throw new NoSuchAlgorithmException("Algorithm " + algorithm + " is unknown");
		}

		// Example: a CMS AES-192 OID gives 24 bytes with isCMS true; "aes192" in any case gives 24
		// with isCMS false; any other name takes the per-type default from getDerivedKeyLength.
		int keyLength = 0;
		boolean isCMS = false;
		if (algorithm.equals("2.16.840.1.101.3.4.1.5") || algorithm.equals("2.16.840.1.101.3.4.1.2")) // AES128-CBC, AES128-WRAP
		{
			keyLength = 16;
			isCMS = true;
		}
		else if (algorithm.equals("2.16.840.1.101.3.4.1.25") || algorithm.equals("2.16.840.1.101.3.4.1.22")) // AES192-CBC, AES192-WRAP
		{
			keyLength = 24;
			isCMS = true;
		}
		else if (algorithm.equals("2.16.840.1.101.3.4.1.45") || algorithm.equals("2.16.840.1.101.3.4.1.42")) // AES256-CBC, AES256-WRAP
		{
			keyLength = 32;
			isCMS = true;
		}
		else if (algorithm.equalsIgnoreCase("AES128"))
		{
			keyLength = 16;
		}
		else if (algorithm.equalsIgnoreCase("AES192"))
		{
			keyLength = 24;
		}
		else if (algorithm.equalsIgnoreCase("AES256"))
		{
			keyLength = 32;
		}
		else
		{
			keyLength = getDerivedKeyLength(algId);
		}

		// Example: a 256-bit curve allows keyLength 32, which is 256 bits, but a 192-bit curve
		// rejects it; generic secrets skip this check.
		if (algId != LunaAPI.CKK_GENERIC_SECRET &&
			LunaECUtils.getFieldSize(params) < (keyLength * 8))
		{
			throw new InvalidKeyException("Shared secret is too small to generate the secret key");
		}

		byte[] sharedInfo = new byte[0];
		// CMS shared info is built from the algorithm OID and the key size in bits, and is used
		// only with a KDF other than CKD_NULL and a CMS OID; every other case uses the spec's
		// shared data or an empty array.
		if (kdf != LunaAPI.CKD_NULL && isCMS)
		{
			sharedInfo = new AsnCmsSharedInfo(algorithm, keyLength*8).getEncoded();
			if (sharedInfo == null)
				throw new InvalidKeyException("AsnCmsSharedInfo returned null");
		}
		else
		{
			sharedInfo = getParameterSpec();
			if (sharedInfo == null)
				sharedInfo = new byte[0];
		}

		LunaSlotManager lsm = LunaSlotManager.getInstance();
		LunaAPI lunaAPI = lsm.getLunaAPI();
		LunaSession session = LunaSessionManager.getSession(privateKey);
		boolean wantDeriveAndWrapHw = wantBytes;
		// Lengths that are not a multiple of 8 bytes need a padding wrap mechanism; example:
		// keyLength 16 gives no padding, keyLength 20 gives padding.
		boolean wantPadding = (keyLength % 8) != 0;
		boolean wantDecryptSw = false;
		byte[] tmpPoint = bPoint;
		boolean success = false;
		int tries = 0;

		// The private key's slot picks the route: FIPS slots use AES key wrap with padding, other
		// slots use triple DES CBC; a Luna-backed Cipher is discarded, so software decryption only
		// ever uses another provider.
		if (lsm.useFIPSKeyWrap(privateKey.getSlot()))
		{
			try
			{
				unwrapperPadding = Cipher.getInstance("AES/KWP/NoPadding");
				if (unwrapperPadding.getProvider() instanceof LunaProvider)
					unwrapperPadding = null;
			}
			catch (NoSuchAlgorithmException | NoSuchPaddingException ex2)
			{
				// do nothing; wantDecryptSw will just be false
			}
		}
		else
		{
			try
			{
				unwrapperPadding = Cipher.getInstance("DESede/CBC/Pkcs5Padding");
				if (unwrapperPadding.getProvider() instanceof LunaProvider)
					unwrapperPadding = null;
			}
			catch (NoSuchAlgorithmException | NoSuchPaddingException ex2)
			{
				// do nothing; wantDecryptSw will just be false
			}
			try
			{
				unwrapperNoPadding = Cipher.getInstance("DESede/CBC/NoPadding");
				if (unwrapperNoPadding.getProvider() instanceof LunaProvider)
					unwrapperNoPadding = null;
			}
			catch (NoSuchAlgorithmException | NoSuchPaddingException ex2)
			{
				// do nothing; wantDecryptSw will just be false
			}
		}
		// Software decryption is chosen only when the cipher matching wantPadding exists;
		// otherwise the HSM decrypts the wrapped bytes. Example: keyLength 16 outside FIPS mode
		// needs unwrapperNoPadding.
		wantDecryptSw = (wantPadding && unwrapperPadding != null)
				|| (!wantPadding && unwrapperNoPadding != null);

		do
		{
			boolean retry = false;
			try
			{
				int keyHandle;
				byte[] decKeyBytes = null;
				if (wantDeriveAndWrapHw)
				{
					if (lsm.useFIPSKeyWrap(session.getSlot()))
					{
						//Use DeriveKeyAndWrap for HSM Key Wrap (FIPS Mode)
						long wrapMechType = LunaAPI.CKM_AES_KWP;
						byte[] wrap_iv = new byte[] { 0x04, 0x04, '1', '2', '3', '4' };
						byte[] ivBytes = new byte[] { '1', '2', '3', '4' };
						int wrappingKeyHandle = lsm.getWrappingKeyHandleToo(session.getSlot());
						// Derives and wraps under the slot's wrapping key in one call, so this
						// route gets back encrypted bytes and no key handle.
						byte[] encKeyBytes = lunaAPI.DeriveKeyAndWrapEcDh(session.GetSessionHandle(), privateKey.GetKeyHandle(), tmpPoint,
								sharedInfo, algId, lsm.areSecretKeysExtractable(), keyLength, kdf, useCofactor,
								wrappingKeyHandle, wrapMechType, wrap_iv);
						if (!wantDecryptSw)
						{
							decKeyBytes = new byte[keyLength];
							// HSM route: decrypts with the same mechanism, wrapping key handle and
							// IV into a buffer of exactly keyLength bytes.
							lunaAPI.CipherInit(0, session.GetSessionHandle(), wrapMechType, wrappingKeyHandle, wrap_iv);
							lunaAPI.Cipher(0, session.GetSessionHandle(), encKeyBytes, 0, encKeyBytes.length, decKeyBytes, 0);
						}
						else
						{
							Cipher unwrapper = unwrapperPadding;
							try
							{
								// Software route: the wrapping key's raw bytes from the slot
								// manager become an AES key; cipher failures surface as
								// InvalidKeyException that keeps the original cause.
								SecretKey unwrapKey = new SecretKeySpec(lsm.getWrappingKeyBytesToo(session.getSlot()), "AES");
								unwrapper.init(Cipher.DECRYPT_MODE, unwrapKey, new IvParameterSpec(ivBytes));
								decKeyBytes = unwrapper.doFinal(encKeyBytes);
							}
							catch (IllegalBlockSizeException cex)
							{
								throw new InvalidKeyException("IllegalBlockSizeException", cex);
							}
							catch (InvalidAlgorithmParameterException cex)
							{
								throw new InvalidKeyException("InvalidAlgorithmParameterException", cex);
							}
							catch (BadPaddingException cex)
							{
								throw new InvalidKeyException("BadPaddingException", cex);
							}
						}
					}
					else
					{
						//Use DeriveKeyAndWrap for HSM Key Wrap
						long wrapMechType = wantPadding ? LunaAPI.CKM_DES3_CBC_PAD : LunaAPI.CKM_DES3_CBC;
						byte[] wrap_iv = new byte[] { 0x04, 0x08, '1', '2', '3', '4', '5', '6', '7', '8' };
						byte[] ivBytes = new byte[] { '1', '2', '3', '4', '5', '6', '7', '8' };
						int wrappingKeyHandle = lsm.getWrappingKeyHandleToo(session.getSlot());
						// Same derive-and-wrap call, this time with the triple DES mechanism that
						// wantPadding selected.
						byte[] encKeyBytes = lunaAPI.DeriveKeyAndWrapEcDh(session.GetSessionHandle(), privateKey.GetKeyHandle(), tmpPoint,
								sharedInfo, algId, lsm.areSecretKeysExtractable(), keyLength, kdf, useCofactor,
								wrappingKeyHandle, wrapMechType, wrap_iv);
						if (!wantDecryptSw)
						{
							decKeyBytes = new byte[keyLength];
							lunaAPI.CipherInit(0, session.GetSessionHandle(), wrapMechType, wrappingKeyHandle, wrap_iv);
							lunaAPI.Cipher(0, session.GetSessionHandle(), encKeyBytes, 0, encKeyBytes.length, decKeyBytes, 0);
						}
						else
						{
							// Uses the software cipher whose padding mode matches the mechanism
							// used for wrapping.
							Cipher unwrapper = wantPadding ? unwrapperPadding : unwrapperNoPadding;
							try
							{
								SecretKey unwrapKey = new SecretKeySpec(lsm.getWrappingKeyBytesToo(session.getSlot()), "DESede");
								unwrapper.init(Cipher.DECRYPT_MODE, unwrapKey, new IvParameterSpec(ivBytes));
								decKeyBytes = unwrapper.doFinal(encKeyBytes);
							}
							catch (IllegalBlockSizeException cex)
							{
								throw new InvalidKeyException("IllegalBlockSizeException", cex);
							}
							catch (InvalidAlgorithmParameterException cex)
							{
								throw new InvalidKeyException("InvalidAlgorithmParameterException", cex);
							}
							catch (BadPaddingException cex)
							{
								throw new InvalidKeyException("BadPaddingException", cex);
							}
						}
					}
				}
				else
				{
					// Token route: the derived key stays on the HSM and is returned by handle,
					// with its derivable flag taken from the slot manager.
					keyHandle = lunaAPI.DeriveKeyEcDh(session.GetSessionHandle(), privateKey.GetKeyHandle(), tmpPoint,
						sharedInfo, algId, lsm.areSecretKeysExtractable(), lsm.areSecretKeysDerivable(), keyLength, kdf, useCofactor);
					// known attributes of the derived session key
					Map<Long, Object> sessionParameters = new HashMap<Long, Object>();
					// CKA_TOKEN false marks a session object, and PVT_KEY_LENGTH records the
					// length in bytes.
					sessionParameters.put(Long.valueOf(LunaAPI.CKA_TOKEN), Boolean.valueOf(false));
					sessionParameters.put(Long.valueOf(LunaAPI.CKA_KEY_TYPE), Long.valueOf(algId));
					sessionParameters.put(Long.valueOf(LunaAPI.PVT_KEY_LENGTH), Integer.valueOf(keyLength));
					success = true;
					return new LunaSecretKey(keyHandle, session.getSlot(), sessionParameters);
				}

				// success if we reached this point
				success = true;
				// The raw bytes are labelled with the caller's algorithm name.
				return new SecretKeySpec(decKeyBytes, algorithm);
			}
			catch (LunaCryptokiException lcex)
			{
				// 98 is treated as a
				// 'derived key too small to generate specified key type' case
				if (lcex.GetCKRValue() == LunaAPI.CKR_KEY_SIZE_RANGE)
				{
					throw new InvalidKeyException("Derived secret is too small to generate the secret key",
					                              lcex);
				}
				else
				{
					throw new LunaException("Unable to derive secret key", lcex);
				}
			}
			catch (LunaNotSupportedException lnse)
			{
				// allow retry without the 'and wrap' call
				wantDeriveAndWrapHw = false;
				// Example: if derive-and-wrap is not supported on the first attempt, tries becomes
				// 1 and retry is true, so the loop runs once more using token derivation.
				tries++;
				retry = tries <= 1;
			}
			finally
			{
				// the bPoint is valid one use only; it and the session are released unless a retry
				// follows
				if (!retry)
				{
					bPoint = null;
					if (!LunaSessionManager.isSessionAuthorized(privateKey))
					{
						session.Free();
					}
				}
			}
		} while (!success && tries <= 1);

		// Reached only when both attempts reported not supported: tries is then 2, the loop ends,
		// and null is returned.
		return null;
	}

	@Override
	protected int getMaxSharedSecretLength()
	{
		// Uses params from the last doPhase, so a phase must have run.
		return LunaECUtils.getFieldSize(params);
	}

	/**
	 * Generates the shared secret as raw bytes.
	 */
	@Override
	protected byte[] engineGenerateSecret() throws IllegalStateException
	{
		// Raw-secret form: requests generic secret bytes through the derive-and-wrap route and
		// reports key or algorithm failures as LunaException, because this signature declares
		// neither.
		boolean wantBytes = true;

		try
		{
			return engineGenerateSecretWantBytes("genericSecret", wantBytes).getEncoded();
		}
		catch (InvalidKeyException ikex)
		{
			throw new LunaException("Could not generate shared secret", ikex);
		}
		catch (NoSuchAlgorithmException nsaex)
		{
			throw new LunaException("Generic secret key type unsupported", nsaex);
		}
	}

	@Override
	protected SecretKey engineGenerateSecret(String algorithm) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException
	{
		try
		{
			// Key-object form: with wantBytes false, the derived key stays on the token.
			return engineGenerateSecretWantBytes(algorithm, false);
		}
		catch (InvalidKeyException ikex)
		{
			// Every InvalidKeyException, including wrap or padding failures, keeps its own message
			// and cause.
			throw new InvalidKeyException(ikex.getMessage(), ikex);
		}
		catch (NoSuchAlgorithmException nsaex)
		{
			throw new NoSuchAlgorithmException("Algorithm " + algorithm + " is unknown");
		}
		catch (IllegalStateException isex)
		{
			// Every IllegalStateException, including the not-initialized case, is reported with
			// this one message.
			throw new IllegalStateException("Key agreement has not been completed");
		}
	}
};
