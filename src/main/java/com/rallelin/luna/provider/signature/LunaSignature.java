package com.rallelin.luna.provider.signature;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.exception.LunaCryptokiException;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKey;

import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.SignatureException;
import java.security.SignatureSpi;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Base for signatures done on the token. All input is buffered in mByteArray and signed or
 * verified in one call. Subclasses size plainSignature and convert between it and
 * encodedSignature.
 */
public abstract class LunaSignature extends SignatureSpi {

    private static final Logger LOGGER = LunaLogging.getLogger();
    // These need to be protected so they are still accessible from
    // derived classes.
    protected final long mMechType;
    protected AlgorithmParameters mAlgParams;
    protected LunaKey mKey;
    protected byte[] mByteArray = new byte[0];  // Use a zero length buffer
    // rather than null, to avoid null pointer checks
    private static final byte[] NULL_BUFFER = new byte[0];
    protected LunaAPI lunaAPI = LunaSlotManager.getInstance().getLunaAPI();
    // buffer length is set later by resetBuffers.
    protected byte[] plainSignature = new byte[0];
    protected byte[] encodedSignature = new byte[0];
    /**
     * Subclass constructors must set this, because both init methods call translateKey on it.
     */
    protected KeyFactory keyFactory;

    public LunaSignature(long mechType) {
        mMechType = mechType;
    }

    /**
     * Must read the given range of encodedSignature into plainSignature, which is what Verify
     * receives.
     */
    protected abstract void DecodeSignature(int offset, int length) throws SignatureException;

    /**
     * Must fill encodedSignature from plainSignature and return the number of valid bytes, which
     * engineSign copies out.
     */
    protected abstract int EncodeSignature() throws SignatureException;

    @Override
    protected void engineInitSign(PrivateKey privateKey, SecureRandom random) throws InvalidKeyException {
        // Random number generator is not used
        LOGGER.log(Level.FINE, "privateKey:" + privateKey + " random:" + ((random == null) ? "null" : random.getAlgorithm()));
        engineInitSign(privateKey);
    }

    @Override
    protected void engineInitVerify(PublicKey key) throws InvalidKeyException {
        // translateKey returns LunaKey or throws
        // InvalidKeyException (is a subclass of KeyException)
    	LOGGER.log(Level.FINE, "key:"+key);
        // resetBuffers runs after mKey is assigned because subclasses size their buffers from the
        // key.
        mKey = (LunaKey) keyFactory.translateKey(key);
        resetBuffers();
    }

    @Override
    protected void engineInitSign(PrivateKey key) throws InvalidKeyException {
        // translateKey returns LunaKey or throws
        // InvalidKeyException (is a subclass of KeyException)
    	LOGGER.log(Level.FINE, "key:"+key);
        mKey = (LunaKey) keyFactory.translateKey(key);
        resetBuffers();
    }

    /**
     * Must be implemented by derived classes
     */
    protected abstract void resetBuffers();

    @Override
    protected void engineUpdate(byte b) throws SignatureException {
        byte temp[] = { b };
        // Update method will append the byte to the appropriate buffer.
        engineUpdate(temp, 0, 1);
    }

    @Override
    protected void engineUpdate(byte[] input, int offset, int len) throws SignatureException {
    	LOGGER.log(Level.FINE, "input:"+"{0} offset:" + offset + " len:" + len, new Object[]{input});
        // Check for input being null, and if it is, throw exception as per
        // interface spec.
        if (input == null) {
            throw new IllegalArgumentException("Input buffer is null");
        }
        // Check that the input buffer is long enough.
        if (offset + len > input.length) {
            // A negative offset or len is not caught here; System.arraycopy then throws
            // IndexOutOfBoundsException.
            throw new IllegalArgumentException("Input buffer is too short");
        }
        // Each update copies the whole buffer so far. For example, three 10-byte updates copy 10,
        // then 20, then 30 bytes.
        int newLength = len + mByteArray.length;
        byte newBuffer[] = new byte[newLength];
        // if we've already been updated, add the data
        if (mByteArray.length > 0) {
            System.arraycopy(mByteArray, 0, newBuffer, 0, mByteArray.length);
            System.arraycopy(input, offset, newBuffer, mByteArray.length, len);
        } else {
            System.arraycopy(input, offset, newBuffer, 0, len);
        }
        mByteArray = newBuffer;
    }

    @Override
    protected byte[] engineSign() throws SignatureException {
    	LOGGER.log(Level.FINE, "");
        // The empty buffer asks only for the signature length; the
        // signature itself is then taken from encodedSignature.
        int outLen = engineSign(NULL_BUFFER, 0, 0);
        // Allocate a new array of exactly the bytes required
        byte[] sigCopy = new byte[outLen];
        // This relies on resetBuffers leaving encodedSignature untouched, as LunaSignatureEC's
        // does, since engineSign has already reset by now.
        System.arraycopy(encodedSignature, 0, sigCopy, 0, outLen);
        return sigCopy;
    }

    @Override
    protected int engineSign(byte[] outbuf, int offset, int len) throws SignatureException {
    	LOGGER.log(Level.FINE, "outbuf:"+ "{0} offset:" + offset + " len:" + len,new Object[]{outbuf});
        // Parameters are encoded before a session is taken, so an encoding failure leaves no
        // session to free.
        byte[] params = getParameterBytes();
        LunaSession session = LunaSessionManager.getSession(mKey);
        try {
            int sessHandle = session.GetSessionHandle();
            // plainSignature's length, set by resetBuffers, bounds the raw output from the token.
            lunaAPI.SignInit(sessHandle, mMechType, mKey.GetKeyHandle(), params);
            lunaAPI.Sign(sessHandle, mByteArray, 0, mByteArray.length, plainSignature, 0, plainSignature.length);
        } catch (LunaCryptokiException lcex) {
            // Reset the buffers before reporting the failure.
            resetBuffers();
            // 0x150 is CKR_BUFFER_TOO_SMALL
            if (lcex.GetCKRValue() == LunaAPI.CKR_BUFFER_TOO_SMALL) {
                // The buffers were already reset, so the input data is gone and the caller must
                // update again.
                throw new SignatureException("Signature buffer too short");
            }
            throw new SignatureException(lcex);
        } finally {
            // Runs on success and on failure alike.
            if (!LunaSessionManager.isSessionAuthorized(mKey)) {
                session.Free();
            }
        }
        // Encode signature and return its length
        int encodedLen = EncodeSignature();
        // By this point encodedSignature holds the output
        if (outbuf == NULL_BUFFER) {
            // Return just the output length
            // Means we don't need to do the arraycopy
        } else {
            // Check length
            if (len < encodedLen) {
                // Only a caller's buffer reaches this check. The identity test sends only
                // NULL_BUFFER, not every empty array, down the length-only path. Throwing here
                // skips the reset below, so mByteArray still holds the data.
                throw new SignatureException("Buffer too short: " + len + " bytes provided, " + encodedLen + " bytes required");
            }
            System.arraycopy(encodedSignature, 0, outbuf, offset, encodedLen);
        }
        // If successful, then do a reset now.
        resetBuffers();
        LOGGER.log(Level.FINE, "leaving...");
        return encodedLen;
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes) throws SignatureException {
        // A null sigBytes throws NullPointerException here.
        return engineVerify(sigBytes, 0, sigBytes.length);
    }

    @Override
    protected boolean engineVerify(byte[] sigBytes, int offset, int length) throws SignatureException {
    	LOGGER.log(Level.FINE, "sigBytes:{0} offset:" + offset + " length:" + length, new Object[]{sigBytes});
        // This keeps a reference to the caller's array without copying it. DecodeSignature reads
        // the given range from it.
        encodedSignature = sigBytes;
        DecodeSignature(offset, length);
        byte[] params = getParameterBytes();
        int result = 0;
        LunaSession session = LunaSessionManager.getSession(mKey);
        try {
            int iSessionHandle = session.GetSessionHandle();
            lunaAPI.VerifyInit(iSessionHandle, mMechType, mKey.GetKeyHandle(), params);
            // Only a result of 1 counts as valid. Any other value returns false instead of
            // throwing.
            result = lunaAPI.Verify(iSessionHandle, mByteArray, 0, mByteArray.length, plainSignature, 0, plainSignature.length);
        } catch (LunaCryptokiException lcex) {
            throw new SignatureException(lcex);
        } finally {
            if (!LunaSessionManager.isSessionAuthorized(mKey)) {
                session.Free();
            }
            // Buffers are reset on every path through this try, including failures.
            resetBuffers();
        }

        return result == 1;
    }

    /**
     * Returns the algorithm parameters in Luna encoding, or an empty array
     * if no parameters are set.
     *
     * @return A byte representation of the algorithm parameters in Luna
     * encoding
     */
    protected byte[] getParameterBytes() {
        // Empty rather than null when no parameters are set, so SignInit and VerifyInit always get
        // an array.
        byte[] params = new byte[0];
        if (mAlgParams != null) {
            try {
                // Always asks for the "Luna" format, so only parameter classes that encode it can
                // be used here.
                params = mAlgParams.getEncoded("Luna");
            } catch (IOException ioex) {
                throw new LunaException("Can't encode algorithm parameters", ioex);
            }
        }
        return params;
    }

    @Override
    protected AlgorithmParameters engineGetParameters() {
        // Could return null if no parameters were set.
        return mAlgParams;
    }

    @Override
    @Deprecated
    protected void engineSetParameter(String string, Object o) throws InvalidParameterException {
        // Not implemented
    }

    @Override
    @Deprecated
    protected Object engineGetParameter(String string) throws InvalidParameterException {
        // Not implemented
        return null;
    }
}
