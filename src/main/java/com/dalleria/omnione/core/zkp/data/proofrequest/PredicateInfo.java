package com.dalleria.omnione.core.zkp.data.proofrequest;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.EqualsAndHashCode;
import lombok.AccessLevel;
import lombok.Getter;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A requested predicate "name pType pValue" (pType one of GE, GT, LE, LT) and the restrictions on
 * the credential that may prove it.
 */
@Getter
@EqualsAndHashCode(callSuper = false)
public class PredicateInfo extends ZkpObject {
    /**
     * Equality covers this class's own fields only; callSuper = false leaves out anything declared
     * in ZkpObject or IWObject.
     */
    private String name;
    private String pType;
    private int pValue;
    // never null: the verifier counts them
    @Getter(AccessLevel.NONE)
    private List<Map<String, String>> restrictions;

    public PredicateInfo(String name, String pType, int pValue, List<Map<String, String>> restrictions) {
        this.name = name;
        this.pType = pType;
        this.pValue = pValue;
        this.restrictions = restrictions;
    }

    /**
     * A null list comes back as an immutable empty list, so callers need no null check.
     */
    public List<Map<String, String>> getRestrictions() {
        return restrictions == null ? Collections.emptyList() : restrictions;
    }
}
