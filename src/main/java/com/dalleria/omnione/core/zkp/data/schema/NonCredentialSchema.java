package com.dalleria.omnione.core.zkp.data.schema;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The attributes a credential carries beyond its schema (the hidden ones, e.g. the master secret).
 */
@Getter
public class NonCredentialSchema extends ZkpObject {
    /**
     * A LinkedHashSet: names keep the order they were added, and a repeated name is kept once.
     */
    private Set<String> nonCredSchema = new LinkedHashSet<>();

    /**
     * Returns this for chaining.
     */
    public NonCredentialSchema addAttr(String attrName) {
        nonCredSchema.add(attrName);
        return this;
    }
}
