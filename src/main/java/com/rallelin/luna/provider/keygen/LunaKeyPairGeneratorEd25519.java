/*
 * Generates an Edwards-curve key pair inside the Luna HSM through the native EC generation call,
 * using the curve and attribute set inherited from the EC generator. When no attributes were
 * supplied, the defaults for CKM_EC_EDWARDS_KEY_PAIR_GEN are fetched and kept. The two returned
 * handles are wrapped as Luna EC key objects on the session's slot, and the session is freed
 * afterwards.
 */
package com.rallelin.luna.provider.keygen;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.attributes.LunaPkcs11Attributes;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaPrivateKeyEC;
import com.rallelin.luna.provider.key.LunaPublicKeyEC;

import java.security.KeyPair;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LunaKeyPairGeneratorEd25519 extends LunaKeyPairGeneratorEc
{
	private static final Logger LOGGER = LunaLogging.getLogger();

	@Override
	public KeyPair generateKeyPair()
			throws LunaException
	{
		LOGGER.log(Level.FINE, "");

		LunaSlotManager lsm = LunaSlotManager.getInstance();
		LunaAPI lapi = lsm.getLunaAPI();
		LunaSession session = LunaSessionManager.getSession();

		if (attributes == null) {
			// The defaults are stored in the inherited field, so later calls reuse, and may
			// further change, this same attribute object.
			attributes = lsm.getPkcs11Attribute(LunaAPI.CKM_EC_EDWARDS_KEY_PAIR_GEN);
		}

		// Explicitly set the private key's extractable attribute if not already given
		if (!attributes.isBooleanAttributeSet(LunaPkcs11Attributes.PRIVATE, LunaAPI.CKA_EXTRACTABLE)) {
			attributes.setBooleanAttribute(LunaPkcs11Attributes.PRIVATE,
					LunaAPI.CKA_EXTRACTABLE,
					lsm.arePrivateKeysExtractable());
		}

		try {
			// The native call returns the public key handle at index 0 and the private key handle
			// at index 1.
			int[] keyHandles = lapi.GenerateECKeyPair(
					session.GetSessionHandle(),
					mCurve.getEncoded(),
					LunaAPI.CKM_EC_EDWARDS_KEY_PAIR_GEN,
					attributes);

			LunaPublicKeyEC publicKey = new LunaPublicKeyEC(keyHandles[0], session.getSlot());
			LunaPrivateKeyEC privateKey = new LunaPrivateKeyEC(keyHandles[1], session.getSlot());
			return new KeyPair(publicKey, privateKey);
		}
		finally {
			// In the finally block, so the session is released even when generation throws.
			session.Free();
		}
	}

}
