package com.dalleria.omnione.core.data.did;

/**
 * The kinds of DID assertion, with the type text written in the assertion.
 */
public enum DIDAssertionType {
    /**
     * parsingDidAuth matches these texts exactly, case included; changing one changes which class
     * reads an assertion.
     */
    DEFAULT("default"),
    VAULT("vault"),
    PAYLOAD("payload"),
    TOKEN_TRANS("tokenTrans");

    private final String type;

    DIDAssertionType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
