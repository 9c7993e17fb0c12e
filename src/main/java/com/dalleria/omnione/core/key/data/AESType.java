package com.dalleria.omnione.core.key.data;

/**
 * AES key length used by a wallet and by ECIES.
 */
public enum AESType {
    /**
     * Wallet heads store these names as text, so renaming a constant changes what they hold.
     */
    AES128,
    AES256
}
