package com.dalleria.omnione.core.zkp.data.credential;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import lombok.Getter;

import java.util.Map;

/**
 * The values the issuer signs (the holder's master secret is not among them).
 */
@Getter
public class CredentialValues extends ZkpObject {
    /**
     * Keyed by attribute name; the constructor stores the map as passed, not a copy.
     */
    private Map<String, AttributeValue> values;

    public CredentialValues(Map<String, AttributeValue> values) {
        this.values = values;
    }
}
