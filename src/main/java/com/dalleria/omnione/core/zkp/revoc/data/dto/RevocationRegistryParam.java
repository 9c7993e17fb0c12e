package com.dalleria.omnione.core.zkp.revoc.data.dto;

import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;

/**
 * The registry state a verifier checks a non-revocation proof against.
 */
public class RevocationRegistryParam extends RevocationRegistry {
    /**
     * Same data as RevocationRegistry; the separate type marks the state a verifier checks
     * against.
     */
    public RevocationRegistryParam(PointG2 accum) {
        super(accum);
    }
}
