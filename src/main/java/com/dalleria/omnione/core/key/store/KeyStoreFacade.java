/*
 * Forwards the proxy-key and unlock calls to one authenticator held in a static field, which every
 * instance shares. setAuthenticator must run first, because each forwarding method calls through
 * that field without a null check.
 */
package com.dalleria.omnione.core.key.store;

import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManagerImpl.AuthenticatorCallback;
import com.dalleria.omnione.core.key.IWKeyManagerImpl.KeyManagerCallback;

public class KeyStoreFacade {
    private static AuthenticatorCallback authenticator;

    public KeyStoreFacade() {
    }

    /**
     * Replacing the authenticator here changes it for every existing and future instance at once.
     */
    public static void setAuthenticator(AuthenticatorCallback a) { authenticator = a; }

    public boolean hasProxyKey() {
        return authenticator.hasProxyKey();
    }

    public void generateProxyKey(char[] pk) throws IWException {
        authenticator.generateProxyKey(pk);
    }

    public void unlockWithData(char[] pk, byte[] data, KeyManagerCallback km) throws IWException {
        authenticator.unlockWithData(pk, data, km);
    }

    public void unlock(char[] pk, byte[] data, KeyManagerCallback km) throws IWException {
        authenticator.unlock(pk, data, km);
    }

    protected void handleData(byte[] data, KeyManagerCallback km) {
    }
}
