/*
 * Binds the inherited DSA-style signing flow to EC keys. The constructor picks the mechanism and
 * the Luna EC key factory, and resetBuffers sizes the raw signature buffers from the current key.
 */
package com.rallelin.luna.provider.signature;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.LunaProvider;
import com.rallelin.luna.provider.key.LunaKeyEC;
import com.rallelin.luna.provider.param.LunaECUtils;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

public class LunaSignatureEC extends LunaSignatureDSA {

	public LunaSignatureEC() {
		this(LunaAPI.CKM_ECDSA);
	}

	public LunaSignatureEC(long mech) {
		super(mech);

		try {
			// LunaSignature.engineInitSign and engineInitVerify use this factory to translate
			// incoming keys into LunaKey objects before resetBuffers runs.
			keyFactory = KeyFactory.getInstance("EC", LunaProvider.getInstance());
		}
		catch (NoSuchAlgorithmException ex) {
			throw new LunaException("No key factory found");
		}
	}

	@Override
	protected void resetBuffers()
	{
		// Here is where the sizes are determined
		int sigsize = LunaECUtils.getRawSignatureSize((LunaKeyEC) mKey);
		// Runs after mKey is set, so mKey must be a LunaKeyEC. For a raw size of 64,
		// plainSignature gets 64 bytes and r and s get 32 each. Buffers are reallocated only when
		// the size changes and are otherwise zero-filled and reused.
		if (plainSignature.length != sigsize) {
			plainSignature = new byte[sigsize];
			r = new byte[sigsize / 2];
			s = new byte[sigsize / 2];
		}else {
			Arrays.fill(plainSignature, (byte) 0);
			Arrays.fill(r, (byte) 0);
			Arrays.fill(s, (byte) 0);
		}
		// Emptying the data buffer makes the next update start a new message.
		mByteArray = new byte[0];
	}

}
