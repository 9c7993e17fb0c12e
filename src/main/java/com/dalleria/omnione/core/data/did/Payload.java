package com.dalleria.omnione.core.data.did;

import com.google.gson.annotations.JsonAdapter;

/**
 * The payload JSON carried by a payload DID assertion; written back as it was read.
 */
@JsonAdapter(JsonDocument.Adapter.class)
public class Payload extends JsonDocument {

    /**
     * Adapter.read creates the instance through this constructor by reflection.
     */
    public Payload() { }
}
