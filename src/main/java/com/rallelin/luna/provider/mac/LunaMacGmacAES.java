/*
 * Specializes the buffered MAC for AES GMAC. engineInit requires an AES key and a
 * LunaGmacParameterSpec, and takes the tag length from the spec. The spec's encoded data is sent
 * as the mechanism parameters to SignInit. When the spec has no IV, the output array grows by 16
 * bytes and is returned whole, so its length then differs from engineGetMacLength.
 */
package com.rallelin.luna.provider.mac;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.provider.param.LunaGmacParameterSpec;

import java.security.InvalidKeyException;
import java.security.Key;
import java.security.ProviderException;
import java.security.spec.AlgorithmParameterSpec;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LunaMacGmacAES
		extends LunaMac
{
	private static final Logger LOGGER = LunaLogging.getLogger();
	/**
	 * Used both as the default tag length passed to the parent and as the extra output size when
	 * no IV is supplied.
	 */
	private static final int TAG_SIZE = 16;

	private LunaGmacParameterSpec mParameterSpec = null;
	
	public LunaMacGmacAES()
	{
		super(LunaAPI.CKM_AES_GMAC, TAG_SIZE);
	}

	@Override
	protected void engineInit(Key key, AlgorithmParameterSpec params)
			throws InvalidKeyException,
			ProviderException
	{
		LOGGER.log(Level.FINE, "key:" + key + " params:" + params);

		// The parent sets mKey and empties the buffer first, so the AES check below can read the
		// key.
		super.engineInit(key, params);
		if (!mKey.getAlgorithm().equals("AES"))
			throw new InvalidKeyException("Invalid key type. Must be AES.");
		
		if (!(params instanceof LunaGmacParameterSpec))
			throw new ProviderException("Invalid parameter spec. Must be LunaGmacParameterSpec instance.");
		
		mParameterSpec = (LunaGmacParameterSpec) params;
		
		// Integer division, for example 128 bits gives 16 bytes, 96 gives 12, and 100 also gives
		// 12.
		mMacLength = mParameterSpec.getTagBits() / 8;
	}

	@Override
	protected byte[] engineDoFinal()
	{
		LOGGER.log(Level.FINE, "");

		if (mByteArray.length == 0)
			throw new IllegalStateException("No data provided");
		
		// Without a caller-supplied IV the output holds 16 extra bytes
		int length = mMacLength;
		byte[] iv = mParameterSpec.getIv();
		// For example, 96 tag bits with no IV gives 12 + 16 = 28 bytes of output.
		if (iv == null || iv.length == 0) {
			length += TAG_SIZE;
		}
		
		byte[] tag = new byte[length] ;
		LunaAPI lunaApi = LunaSlotManager.getInstance().getLunaAPI();
		LunaSession session = LunaSessionManager.getSession(mKey);
		try {
			int sessionHandle = session.GetSessionHandle();
			lunaApi.SignInit(sessionHandle, 
					mMechType, 
					mKey.GetKeyHandle(), 
					mParameterSpec.getDataEncoded());

			lunaApi.Sign(sessionHandle, 
					mByteArray, 
					0, 
					mByteArray.length, 
					tag, 
					0, 
					tag.length);
		}
		finally {
			// Same cleanup as the parent: the buffer is always emptied, and only sessions that are
			// not authorized for the key are freed.
			mByteArray = new byte[0];
			if (!LunaSessionManager.isSessionAuthorized(mKey)) {
				session.Free();
			}
		}
		
		// The full array is returned, including the extra 16 bytes when there was no IV.
		return tag;

	}

}
