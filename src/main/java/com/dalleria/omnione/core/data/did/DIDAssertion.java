package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * Reads DID assertions.
 */
public class DIDAssertion {

    /**
     * @return the assertion of the JSON as the class of its type (vault, payload, else default), so that
     * its {@code toJson()} keeps the members the signer signed
     */
    public static DIDDefaultAssertion parsingDidAuth(String json) {
        GsonWrapper gsonWrapper = new GsonWrapper();
        // A first pass reads only type; the text is then read again as the class that type names.
        String type = gsonWrapper.fromJson(json, DIDDefaultAssertion.class).getType();
        // The constant comes first, so a null type falls through to the default class. Other
        // types, tokenTrans included, also come back as the default class, with no vault or
        // payload member.
        if (DIDAssertionType.VAULT.getType().equals(type)) {
            return gsonWrapper.fromJson(json, DIDVaultAssertion.class);
        }
        if (DIDAssertionType.PAYLOAD.getType().equals(type)) {
            return gsonWrapper.fromJson(json, DIDPayloadAssertion.class);
        }
        return gsonWrapper.fromJson(json, DIDDefaultAssertion.class);
    }
}
