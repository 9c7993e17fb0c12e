package com.rallelin.luna;

import com.rallelin.luna.attributes.LunaPkcs11Attributes;
import com.rallelin.luna.exception.LunaCryptokiException;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKey;

import java.security.ProviderException;

/**
 * This class is internal to Luna and should not be used by customers
 */
final class LunaSlot implements Comparable<LunaSlot> {
	private static final LunaAPI lapi = new LunaAPI();

	private LunaSession masterSession;
	private final int mSlot;
	private final LunaSessionFactory sessFactory;
	private LunaKey wrappingKey;
	private LunaKey wrappingKeyToo;
	private byte[] wrappingKeyTooBytes;
	private boolean externalLogin = false;
	private boolean fipsEnabled = false;

	/**
	 * Constructs the object for the given slot.
	 *
	 * @param slot
	 *            The slot number to identify this slot.
	 * @param startup
	 *            Indicates whether this object is being constructed at
	 *            startup time.
	 */
	protected LunaSlot(int slot, boolean startup) {
		mSlot = slot;
		this.sessFactory = new LunaSessionFactory(mSlot);
		if (startup) {
			// isLoggedIn opens the master session through getMasterSession as a side effect, which
			// is why it can be shut down right after.
			this.externalLogin = isLoggedIn();

			// we need to shutdown the open session
			this.masterSession.shutdown();
			this.masterSession = null;
		}
	}

	/**
	 * Returns the slot number corresponding to this Slot object.
	 *
	 * @return The slot number corresponding to this Slot object.
	 */
	protected int getSlotNumber() {
		return mSlot;
	}

	protected boolean isFipsEnabled() {
		return fipsEnabled;
	}

	protected boolean isExternalLogin() {
		return externalLogin;
	}

	protected int getCurrentObjectCount() throws LunaException {
		// The count covers whatever GetKeyList returns for the master session handle.
		final int[] objectList = lapi.GetKeyList(getMasterSession().GetSessionHandle());

		return objectList.length;
	}

	protected int getWrappingKeyHandle() {
		boolean isInitialized = false;
		LunaCKAttribute[] deriveTemplate = LunaTokenObject.getDeriveTemplate();
		if (wrappingKey != null) {
			try {
				isInitialized = wrappingKey.isInitialized();
			} catch (LunaException lex) {
				isInitialized = false;
			}
		}

		// A new key is generated when none exists or when the initialization check throws. Either
		// case counts as not initialized.
		if (!isInitialized) {
			int keyHandle = 0;

			LunaPkcs11Attributes attributes = new LunaPkcs11Attributes();

			attributes.setBooleanAttribute(LunaPkcs11Attributes.SECRET, LunaAPI.CKA_EXTRACTABLE, false);
			attributes.setBooleanAttribute(LunaPkcs11Attributes.SECRET, LunaAPI.CKA_DERIVE, false);

			// According to current FIPS mode policies, generate an AES or
			// triple-DES key
			if (LunaSlotManager.useFIPSKeyWrap(mSlot)) {
				keyHandle = lapi.GenerateSecretKey(getMasterSession().GetSessionHandle(), 32, LunaAPI.CKM_AES_KEY_GEN,
						deriveTemplate, attributes);
			} else {
				keyHandle = lapi.GenerateSecretKey(getMasterSession().GetSessionHandle(), 24, LunaAPI.CKM_DES3_KEY_GEN,
						deriveTemplate, attributes);
			}

			wrappingKey = LunaKey.LocateKeyByHandle(keyHandle, mSlot);
		}

		return wrappingKey.GetKeyHandle();
	}

	private synchronized int getWrappingKeyHandleTooSync() {
		boolean isInitialized = false;
		final int tagByteLength = 8;

		if (wrappingKeyToo != null) {
			try {
				isInitialized = wrappingKeyToo.isInitialized();
			} catch (LunaException lex) {
				isInitialized = false;
			}
		}

		if (!isInitialized) {
			LunaKey tmpKeyToo = null;
			LunaCKAttribute[] deriveTemplate = LunaTokenObject.getDeriveTemplate();

			int keyHandleToo = 0;
			LunaPkcs11Attributes attributes = new LunaPkcs11Attributes();

			// Always extractable for KEK
			attributes.setBooleanAttribute(LunaPkcs11Attributes.SECRET, LunaAPI.CKA_EXTRACTABLE, true);

			attributes.setBooleanAttribute(LunaPkcs11Attributes.SECRET, LunaAPI.CKA_DERIVE, false);

			// According to current FIPS mode policies, generate an AES or
			// triple-DES key
			if (LunaSlotManager.useFIPSKeyWrap(mSlot)) {
				keyHandleToo = lapi.GenerateSecretKey(getMasterSession().GetSessionHandle(), 32, LunaAPI.CKM_AES_KEY_GEN,
						deriveTemplate, attributes);
			} else {
				keyHandleToo = lapi.GenerateSecretKey(getMasterSession().GetSessionHandle(), 24, LunaAPI.CKM_DES3_KEY_GEN,
						deriveTemplate, attributes);
			}

			// construct the LunaKey of the generated key
			tmpKeyToo = LunaKey.LocateKeyByHandle(keyHandleToo, mSlot);

			// The second key is generated extractable, so it can be wrapped here and decrypted
			// back to raw bytes under the first wrapping key.
			try {
				// Extract the generated key: wrap it, then decrypt the wrapped bytes
				final int wrappingKeyHandle = getWrappingKeyHandle();
				LunaSession session = getMasterSession();
				int sessHandle = session.GetSessionHandle();
				byte[] decKeyBytes;

				if (LunaSlotManager.useFIPSKeyWrap(mSlot)) {
					// The wrapped output is 8 bytes longer than the key. For example, a 32-byte
					// key wraps to 40 bytes and only 32 bytes of decrypted output are kept.
					byte wrap_iv[] = { 0x04, (byte) 0x04, (byte) 0xa6, (byte) 0x59, (byte) 0x59, (byte) 0xa6 };
					// NOTE: the wrapped output carries 8 extra bytes beyond the key
					byte[] encKeyBytes = lapi.WrapKey(sessHandle, wrappingKeyHandle, LunaAPI.CKM_AES_KWP, wrap_iv,
							keyHandleToo);
					// init the unwrap cipher context
					lapi.CipherInit(0, sessHandle, LunaAPI.CKM_AES_KWP, wrappingKeyHandle, wrap_iv);

					// Leave out the extra bytes
					decKeyBytes = new byte[encKeyBytes.length - tagByteLength];

					// Get the key back
					lapi.Cipher(0, sessHandle, encKeyBytes, 0, encKeyBytes.length, decKeyBytes, 0);
				} else {
					byte wrap_iv[] = { 0x04, 0x08, 0x31, 0x32, 0x33, 0x34, 0x35, 0x36, 0x37, 0x38 };
					byte[] encKeyBytes = lapi.WrapKey(sessHandle, wrappingKeyHandle, LunaAPI.CKM_DES3_CBC,
							wrap_iv, keyHandleToo);
					// init the unwrap cipher context
					lapi.CipherInit(0, sessHandle, LunaAPI.CKM_DES3_CBC,
							wrappingKeyHandle, wrap_iv);

					// In this branch the decrypted output is sized to match the wrapped bytes
					// exactly, with no trimming.
					decKeyBytes = new byte[encKeyBytes.length];

					lapi.Cipher(0, sessHandle, encKeyBytes, 0, encKeyBytes.length, decKeyBytes, 0);
				}

				// Both fields are assigned only after extraction succeeds. On failure the previous
				// key and bytes stay as they were, and the freshly generated key is not kept.
				this.wrappingKeyTooBytes = decKeyBytes;
				this.wrappingKeyToo = tmpKeyToo;
			} catch (LunaCryptokiException lcex) {
				throw (new LunaException("Unable to extract kek", lcex));
			}
		}

		return wrappingKeyToo.GetKeyHandle();
	}

	protected int getWrappingKeyHandleToo() {
		boolean isInitialized = false;

		if (wrappingKeyToo != null) {
			try {
				isInitialized = wrappingKeyToo.isInitialized();
			} catch (LunaException lex) {
				isInitialized = false;
			}
		}

		// This check runs without the lock, so the common case where the key is valid needs no
		// synchronization. getWrappingKeyHandleTooSync repeats the check under the lock, so only
		// one caller generates a new key.
		if (!isInitialized)
			getWrappingKeyHandleTooSync();

		return wrappingKeyToo.GetKeyHandle();
	}

	protected byte[] getWrappingKeyBytesToo() {
		return wrappingKeyTooBytes;
	}

	protected boolean isLoggedIn() {
		return getMasterSession().isLoggedIn();
	}

	/**
	 * Log into this slot with the specified user role and password. This method
	 * will return when authentication has completed, so the method is blocking
	 * for as long as it takes to authenticate. If authentication succeeds, the
	 * method returns true, if it fails for any reason, the method throws
	 * LunaException.
	 *
	 * @param user
	 *            The role that this session should claim when logging in.
	 * @param password
	 *            The password for the specified role; null is treated as
	 *            empty.
	 *
	 * @return True if login was successful. Otherwise a LunaException is
	 *         thrown.
	 *
	 * @throws IllegalArgumentException
	 *             Thrown when user is null or UserRole.NONE.
	 * @throws LunaException
	 *             when login fails for any other reason.
	 */
	protected synchronized boolean login(UserRole user, String password) throws LunaException {
		if (user == null || user == UserRole.NONE) {
			throw new IllegalArgumentException("Must specify a valid user type");
		}
		if (password == null)
			password = "";

		// The FIPS flag is refreshed on every login attempt, before authentication, so it is
		// updated even when the login then fails.
		this.fipsEnabled = (lapi.GetHSMPolicySetting(mSlot, LunaAPI.HSM_CONFIG_NONFIPS_ALGORITHMS) == 0L);

		try {
			tryLogin(user.getPkcsUserType(), password);
		} catch (LunaCryptokiException lcex) {
			// Only this return code triggers one retry, on a fresh master session. The cached
			// wrapping keys are cleared first because they belong to the old session. A second
			// failure is not caught again.
			if (lcex.GetCKRValue() == LunaAPI.CKR_SESSION_HANDLE_INVALID) {
				// the session is no longer valid; drop the wrapping keys so
				// they are re-created
				this.wrappingKey = null;
				this.wrappingKeyToo = null;
				this.wrappingKeyTooBytes = null;
				this.masterSession = new LunaSession(mSlot);

				tryLogin(user.getPkcsUserType(), password);
			} else
				throw lcex;
		}

		return true;
	}

	private void tryLogin(long userType, String password) {
		try {
			lapi.Login(getMasterSession().GetSessionHandle(), userType, password);
		} catch (LunaCryptokiException lcex) {
			// This return code is reported with a readable message. Every other Cryptoki error is
			// rethrown unchanged.
			if (lcex.GetCKRValue() == 160L)
				throw new LunaException("PIN is incorrect", lcex);
			else
				throw lcex;
		}
	}

	/**
	 * Log into this slot with the specified password.
	 *
	 * @param password
	 *            The password for the USER role.
	 *
	 * @return True if login was successful. Otherwise an exception is
	 *         thrown.
	 *
	 * @throws ProviderException
	 *             when login fails.
	 */
	protected synchronized boolean login(String password) throws ProviderException {
		return login(UserRole.USER, password);
	}

	/**
	 * Log out of this slot.
	 */
	protected synchronized void logout() {
		// A login that was already present when the slot was constructed is not logged out here.
		// Sessions are closed in every case.
		if (!externalLogin) {
			if (getMasterSession().StillValid())
				lapi.Logout(getMasterSession().GetSessionHandle());
		}

		closeAllSessions(3);
	}

	LunaSession getSession() {
		return sessFactory.getSession();
	}

	void cacheAuthorizedSession(LunaTokenObject obj, LunaSession session) {
		sessFactory.cacheAuthorizedSession(obj, session);
	}

	LunaSession getSessionForAuthorization(LunaTokenObject obj) {
		return sessFactory.getSessionForAuthorization(obj);
	}

	LunaSession getCachedAuthorizedSession(LunaTokenObject obj) {
		return sessFactory.getCachedAuthorizedSession(obj);
	}

	void deleteCachedAuthorizedSession(LunaTokenObject obj) {
		sessFactory.deleteCachedAuthorizedSession(obj);
	}

	void free(LunaSession session) {
		sessFactory.free(session);
	}

	boolean closeAllSessions(int whichSessions) {
		return sessFactory.closeAllSessions(whichSessions);
	}

	int activeSessionCount() {
		return sessFactory.activeSessionCount();
	}

	int cachedSessionCount() {
		return sessFactory.cachedSessionCount();
	}

	/**
	 * A missing master session is created on demand. If it is found invalid with this return code,
	 * it is replaced and the wrapping keys are dropped, because they were tied to the previous
	 * session. Any other error propagates to the caller.
	 */
	private synchronized LunaSession getMasterSession() {
		if (masterSession == null) {
			masterSession = new LunaSession(mSlot);
		}

		try {
			lapi.CheckSessionState(masterSession.GetSessionHandle());
		} catch (LunaCryptokiException lce) {
			if (lce.GetCKRValue() == LunaAPI.CKR_SESSION_HANDLE_INVALID) {
				// the session is no longer valid; drop the wrapping keys so
				// they are re-created
				this.wrappingKey = null;
				this.wrappingKeyToo = null;
				this.wrappingKeyTooBytes = null;
				this.masterSession = new LunaSession(mSlot);
			} else {
				throw lce;
			}
		}

		return masterSession;
	}

	@Override
	public int hashCode() {
		// The hash depends only on the slot number, which keeps it consistent with equals and
		// compareTo.
		int result = 31 * (2 + mSlot);
		return result;
	}

	@Override
	public boolean equals(Object other) {
		if (this == other)
			return true;
		if (other == null || !(other instanceof LunaSlot))
			return false;

		return ((LunaSlot) other).getSlotNumber() == mSlot;
	}

	@Override
	public int compareTo(LunaSlot other) {
		return mSlot - other.getSlotNumber();
	}

	/**
	 * FOR INTERNAL USE ONLY - NOT FOR LIBRARY CONSUMERS
	 **/
	public long logExternal(String logMsg) {
		// The session is freed in the finally block, so it is returned even when logging throws.
		final LunaSession session = getSession();
		try {
			return lapi.LogExternal(mSlot, session.GetSessionHandle(), logMsg);
		} finally {
			session.Free();
		}
	}
}
