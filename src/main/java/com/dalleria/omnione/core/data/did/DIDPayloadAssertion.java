/*
 * Adds a payload to the default assertion. fromJson fills the inherited fields first, then parses
 * the same text a second time to take only the payload.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A payload DID assertion: a default assertion carrying a payload.
 */
public class DIDPayloadAssertion extends DIDDefaultAssertion {
    private Payload payload;

    public DIDPayloadAssertion() { }

    @Override
    public void fromJson(String jsonString) {
        super.fromJson(jsonString);
        // The second parse builds a whole DIDPayloadAssertion but keeps just its payload.
        // Payload's adapter stores that payload as the raw JSON element it was read from.
        this.payload = new GsonWrapper().fromJson(jsonString, DIDPayloadAssertion.class).payload;
    }

    public void setPayload(Payload payload) {
        this.payload = payload;
    }
}
