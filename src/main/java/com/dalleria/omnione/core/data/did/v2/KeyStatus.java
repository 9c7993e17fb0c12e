package com.dalleria.omnione.core.data.did.v2;

/**
 * The status of a key of a v2 DID document, with the text written in the key's {@code status}.
 */
public enum KeyStatus {
    /**
     * The text, not the constant name, is what a key's status holds.
     */
    VALID("valid"),
    REVOKED("revoked");

    private final String status;

    KeyStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
