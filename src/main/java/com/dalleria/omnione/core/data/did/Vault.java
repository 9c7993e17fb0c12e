package com.dalleria.omnione.core.data.did;

import com.google.gson.annotations.JsonAdapter;

/**
 * The vault JSON carried by a vault DID assertion; written back as it was read.
 */
@JsonAdapter(JsonDocument.Adapter.class)
public class Vault extends JsonDocument {

    public Vault() { }
}
