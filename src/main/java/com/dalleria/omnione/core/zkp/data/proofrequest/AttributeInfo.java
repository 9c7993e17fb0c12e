package com.dalleria.omnione.core.zkp.data.proofrequest;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.AccessLevel;
import lombok.Getter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A requested attribute: its name and the restrictions on the credential that may show it.
 */
@Getter
public class AttributeInfo extends ZkpObject {
    private String name;
    // never null: the verifier counts them
    @Getter(AccessLevel.NONE)
    private List<Map<String, String>> restrictions;

    public AttributeInfo(String name, List<Map<String, String>> restrictions) {
        this.name = name;
        this.restrictions = restrictions;
    }

    /**
     * A null list comes back as an immutable empty list, so adding to the result then throws
     * UnsupportedOperationException.
     */
    public List<Map<String, String>> getRestrictions() {
        return restrictions == null ? Collections.emptyList() : restrictions;
    }
}
