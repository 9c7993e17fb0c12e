/*
 * Maps the attribute names of one credential to their values in insertion order. add returns this
 * so calls chain, and the two get overloads look a value up by name or by a predicate.
 */
package com.dalleria.omnione.core.zkp.data.proof;

import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The holder's values of one credential, its hidden ones (the master secret) included.
 */
@Getter
public class CredentialValues extends ZkpObject {
    private Map<String, CredentialValue> attrValues = new LinkedHashMap<>();

    /**
     * A repeated name replaces the earlier value but keeps its original position in iteration
     * order.
     */
    public CredentialValues add(String attrName, CredentialValue value) {
        attrValues.put(attrName, value);
        return this;
    }

    public CredentialValue get(String attrName) {
        return attrValues.get(attrName);
    }

    /**
     * Looks up by the predicate's attribute name; returns null when that attribute was never
     * added.
     */
    public CredentialValue get(Predicate predicate) {
        return attrValues.get(predicate.getAttrName());
    }
}
