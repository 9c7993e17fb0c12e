package com.dalleria.omnione.core.key.data;

/**
 * Head of a wallet file: how the password-derived key is made, and the proxy key that checks the password.
 */
public class IWHeadElement {
    /**
     * Must name an AESType constant exactly, as written by name().
     */
    private String encType;        // AESType name of the wallet
    private String salt;           // PBKDF2 salt, Base58
    private int iterations;        // PBKDF2 iteration count
    private String proxyKey;       // Base58, null until the password is set

    /**
     * No-argument constructor for JSON reading; the fields stay null or zero until set.
     */
    public IWHeadElement() { }

    public String getEncType() {
        return encType;
    }

    public void setEncType(String encType) {
        this.encType = encType;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getIterations() {
        return iterations;
    }

    /**
     * PBKDF2 with another iteration count derives another key, so this must stay as it was when
     * the proxy key was made.
     */
    public void setIterations(int iterations) {
        this.iterations = iterations;
    }

    public String getProxyKey() {
        return proxyKey;
    }

    public void setProxyKey(String proxyKey) {
        this.proxyKey = proxyKey;
    }
}
