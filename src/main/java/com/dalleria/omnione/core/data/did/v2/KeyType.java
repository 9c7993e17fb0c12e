package com.dalleria.omnione.core.data.did.v2;

/**
 * Where a key goes in a v2 DID document, with the number text the CLI's {@code --keymethod} gives
 * (1: authentication, 2: verification method, 3: both, 4: key agreement).
 */
public enum KeyType {
    /**
     * The numbers are kept as text, matching what --keymethod gives; "3" places one key in both
     * authentication and verification method.
     */
    AUTHENTICATION("1"),
    VERIFICATIONMETHOD("2"),
    VERIFICATIONMETHOD_AUTHENTICATION("3"),
    KEYAGREEMENT("4");

    private final String type;

    KeyType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
