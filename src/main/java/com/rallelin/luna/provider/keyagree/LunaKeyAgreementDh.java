/*
 * Performs classic Diffie-Hellman agreement on the HSM. engineInit converts the caller's DH
 * private key into a Luna key through kf, and engineDoPhase stores the peer's DH public key.
 * engineGenerateSecret then passes the peer's Y value and the private key handle to DeriveKeyDh,
 * so the shared secret becomes a secret-key object on the token. Calls must run in the order init,
 * doPhase, generate. Generate clears the stored public key, so each further secret needs a new
 * doPhase.
 */
package com.rallelin.luna.provider.keyagree;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.exception.LunaCryptokiException;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKey;
import com.rallelin.luna.provider.key.LunaPrivateKeyDh;
import com.rallelin.luna.provider.key.LunaSecretKey;
import com.rallelin.luna.provider.param.LunaDHKeyAgreementParameterSpec;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.SecretKey;
import javax.crypto.interfaces.DHPrivateKey;
import javax.crypto.interfaces.DHPublicKey;

/**
 * LunaKeyAgreementDh is the Cryptoki based key agreement service provider for classic Diffie Hellman agreement
 */
public class LunaKeyAgreementDh extends LunaKeyAgreement
{
	/**
	 * Peer key set by engineDoPhase and cleared after a successful derivation; null means no phase
	 * has completed since the last secret.
	 */
	private DHPublicKey publicKey;
	/**
	 * Optional spec from the three-argument engineInit; a positive share key length in it
	 * overrides the per-type default length.
	 */
	private LunaDHKeyAgreementParameterSpec parmSpec = null;

	public LunaKeyAgreementDh()
	{
		super("DH");
	}

	@Override
	protected void engineInit(Key key, SecureRandom random) throws InvalidKeyException
	{
		if (key instanceof DHPrivateKey)
		{
			// translateKey turns any DHPrivateKey into a LunaPrivateKeyDh, so generation can use
			// its token key handle.
			privateKey = (LunaPrivateKeyDh) kf.translateKey(key);
		}
		else
		{
			throw new InvalidKeyException("Invalid key: " + (key == null ? null : key.getClass()));
		}
	}

	@Override
	protected void engineInit(Key key, AlgorithmParameterSpec inAlgParamSpec, SecureRandom random) throws InvalidKeyException, InvalidAlgorithmParameterException
	{
		// The key is validated and stored before the spec is examined, so a bad key fails first; a
		// null spec leaves any earlier parmSpec in place.
		engineInit(key, random);
		if (inAlgParamSpec ==  null)
		{
			return;
		}
		else if (!(inAlgParamSpec instanceof LunaDHKeyAgreementParameterSpec))
		{
			throw new InvalidAlgorithmParameterException("LunaDHKeyAgreementParameterSpec expected but not received");
		}
		parmSpec = (LunaDHKeyAgreementParameterSpec)inAlgParamSpec;
	}

	@Override
	protected Key engineDoPhase(Key key, boolean lastPhase) throws InvalidKeyException, IllegalStateException
	{
		// checkPublicKey runs before the type test, so its checks on the key and on lastPhase
		// apply to every input, even one rejected below.
		checkPublicKey(key, lastPhase);

		if (key instanceof DHPublicKey)
		{
			publicKey = (DHPublicKey)key;
		}
		else
		{
			throw new InvalidKeyException("Invalid key: " + (key == null ? null : key.getClass()));
		}

		// Two-party agreement yields no intermediate key, so null is returned.
		return null;
	}

	@Override
	protected SecretKey engineGenerateSecret(String algorithm) throws IllegalStateException, NoSuchAlgorithmException, InvalidKeyException
	{
		if (privateKey == null)
		{
			throw new IllegalStateException("Key agreement has not been initialized");
		}
		else if (publicKey == null)
		{
			throw new IllegalStateException("Key agreement has not been completed");
		}

		long algId;

		try
		{
			algId = LunaKey.GetKeyType(algorithm);
		}
		catch (LunaException lex)
		{
			throw new NoSuchAlgorithmException("Algorithm " + algorithm + " is unknown");
		}

		LunaSlotManager lsm = LunaSlotManager.getInstance();
		LunaAPI lunaAPI = lsm.getLunaAPI();
		LunaSession session = LunaSessionManager.getSession(privateKey);
		try
		{
			// Example: a spec with share key length 24 gives 24; a spec with 0, or no spec, falls
			// back to getDerivedKeyLength for the requested key type.
			int derivedKeyLength = 0;
			if (parmSpec != null && parmSpec.getShareKeyLength() > 0)
				derivedKeyLength = parmSpec.getShareKeyLength();
			else
				derivedKeyLength = getDerivedKeyLength(algId);

			// Derivation happens on the token: only the peer's Y, converted to attribute form, is
			// sent, and the result is a key handle whose extractable and derivable flags follow
			// the slot manager settings.
			int keyHandle = lunaAPI.DeriveKeyDh(session.GetSessionHandle(), privateKey.GetKeyHandle(), LunaKey
					.BigIntegerToAttribute(publicKey.getY()), algId, lsm.areSecretKeysExtractable(), lsm
					.areSecretKeysDerivable(), derivedKeyLength);
			// Clearing the peer key makes a repeat generate fail its state check until a new
			// doPhase supplies another key.
			publicKey = null;
			return new LunaSecretKey(keyHandle, session.getSlot(), algId);
		}
		catch (LunaCryptokiException lcex)
		{
			throw new LunaException("Unable to derive secret key", lcex);
		}
		finally
		{
			// Sessions of an authorized private key stay open; all other sessions are freed
			// whether the derivation returned or threw.
			if (!LunaSessionManager.isSessionAuthorized(privateKey))
				session.Free();
		}
	}

	@Override
	protected int getMaxSharedSecretLength()
	{
		BigInteger p = publicKey.getParams().getP();
		return p.bitLength();
	}
}
