/*
 * Implements a JCA MacSpi that buffers all input in memory and computes the MAC with one HSM sign
 * operation at doFinal. engineInit binds the key, converting a plain SecretKey through
 * LunaSecretKey.InjectSecretKey, and empties the buffer. Each update appends to the buffer.
 * engineDoFinal runs SignInit and Sign with the constructor's mechanism, empty mechanism
 * parameters and a fixed output length, then empties the buffer again. The params given to
 * engineInit are ignored here. Subclasses may change the mechanism fields and the sign call.
 */
package com.rallelin.luna.provider.mac;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.provider.key.LunaSecretKey;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.ProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.crypto.MacSpi;
import javax.crypto.SecretKey;

public class LunaMac
		extends MacSpi
{
	private static final Logger LOGGER = LunaLogging.getLogger();

	protected long mMechType;
	protected LunaSecretKey mKey;
	protected int mMacLength;
	/**
	 * Holds one zero byte until engineInit replaces it with an empty array.
	 */
	protected byte[] mByteArray = {0};
	
	public LunaMac(
			long mechType,
			int macLength)
	{
		mMechType = mechType;
		mMacLength = macLength;
	}

	@Override
	protected void engineInit(
			Key key, 
			AlgorithmParameterSpec params)
			throws InvalidKeyException,
			ProviderException
	{
		LOGGER.log(Level.FINE, "key:" + key + " params:" + params);

		// The buffer is cleared before the key check, so even a rejected key discards earlier
		// input.
		mByteArray = new byte[0];
		if (key instanceof LunaSecretKey) {
			mKey = (LunaSecretKey)key;
		}
		else if (key instanceof SecretKey) {
			mKey = LunaSecretKey.InjectSecretKey((SecretKey)key);
		}
		else 
			throw new InvalidKeyException("Invalid key type");

	}

	@Override
	protected void engineUpdate(byte b)
	{
		LOGGER.log(Level.FINE, "b:" + b);

		byte[] temp = new byte[1];
		temp[0] = b;
		engineUpdate(temp, 0, 1);
	}

	@Override
	protected void engineUpdate(
			byte[] input, 
			int offset, 
			int len)
	{
		LOGGER.log(Level.FINE, "input:{0} offset:" + offset + "len:" + len, new Object[]{input});
		
		// Every update copies the whole buffer. For example, a 10-byte buffer plus len 5 gives a
		// 15-byte array with the old bytes at 0 to 9 and the new bytes at 10 to 14.
		byte [] newByteArray = new byte[len + mByteArray.length];
		System.arraycopy(mByteArray, 0, newByteArray, 0, mByteArray.length);
		System.arraycopy(input, offset, newByteArray, mByteArray.length, len);
		mByteArray = newByteArray;
	}

	@Override
	protected byte[] engineDoFinal()
	{
		LOGGER.log(Level.FINE, "");

		// A zero-length message cannot be MACed. It raises IllegalStateException before any
		// session is taken.
		if (mByteArray.length == 0)
			throw new IllegalStateException("No data provided");
		
		// The output is sized to mMacLength, which is also the maximum length given to Sign.
		byte[] output = new byte[mMacLength];
		
		LunaAPI lunaAPI = LunaSlotManager.getInstance().getLunaAPI();
		// The session is obtained for this key, which ties it to the key's slot.
		LunaSession session = LunaSessionManager.getSession(mKey);
		try {
			int sessHandle = session.GetSessionHandle();
			byte[] encodedParams = new byte[0];
			lunaAPI.SignInit(sessHandle, 
					mMechType, 
					mKey.GetKeyHandle(), 
					encodedParams);

			lunaAPI.Sign(sessHandle, 
					mByteArray, 
					0, 
					mByteArray.length, 
					output, 
					0, 
					mMacLength);
		}
		finally {
			// The buffer is emptied even if signing fails. The session is freed only when
			// isSessionAuthorized(mKey) is false.
			mByteArray = new byte[0];
			if (!LunaSessionManager.isSessionAuthorized(mKey)) {
				session.Free();
			}
		}

		return output;
	}

	@Override
	protected void engineReset()
			throws ProviderException
	{
		LOGGER.log(Level.FINE, "");

		// Only the buffered data is dropped. The key and mechanism stay bound for the next MAC.
		mByteArray = new byte[0];
	}

	@Override
	protected int engineGetMacLength()
	{
		return mMacLength;
	}

}
