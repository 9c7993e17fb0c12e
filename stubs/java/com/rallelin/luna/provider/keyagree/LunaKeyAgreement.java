// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyagree.LunaKeyAgreement; no HSM behaviour.
package com.rallelin.luna.provider.keyagree;

import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKey;
import java.security.Key;
import java.security.KeyFactory;
import javax.crypto.KeyAgreementSpi;

/**
 * Its constructor throws LunaException, so any subclass fails when constructed, and both
 * engineGenerateSecret overloads throw too.
 */
public abstract class LunaKeyAgreement extends KeyAgreementSpi {
    protected KeyFactory kf;
    protected LunaKey privateKey;

    public LunaKeyAgreement(String algorithm) { throw new LunaException("No HSM present"); }
    protected void checkPublicKey(Key key, boolean lastPhase) { throw new LunaException("No HSM present"); }
    protected int getDerivedKeyLength(long keyType) { throw new LunaException("No HSM present"); }
    protected abstract int getMaxSharedSecretLength();
    protected byte[] engineGenerateSecret() { throw new LunaException("No HSM present"); }
    protected int engineGenerateSecret(byte[] sharedSecret, int offset) { throw new LunaException("No HSM present"); }
}
