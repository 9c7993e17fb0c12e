/*
 * Collects what one sub-proof must show. Revealed attribute names go into a sorted set, and
 * predicates go into an ordered list after their type passes a check.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import lombok.Getter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/**
 * What one sub-proof must show: the attributes it reveals and the predicates it proves.
 */
@Getter
public class SubProofRequest extends ZkpObject {
    private static final List<String> PREDICATE_TYPES = Arrays.asList("GE", "GT", "LE", "LT");

    /**
     * A TreeSet keeps names sorted and unique, so a repeated name is ignored and call order does
     * not matter; a null name throws NullPointerException.
     */
    private TreeSet<String> revealedAttrs = new TreeSet<>();
    private List<Predicate> predicates = new ArrayList<>();

    public void addRevealedAttribute(String attrName) {
        revealedAttrs.add(attrName);
    }

    public void addPredicate(String attrName, String pType, int pValue) throws ZkpException {
        // The match is exact and case-sensitive, so "ge" is rejected; the exception carries the
        // rejected type, and nothing is added.
        if (!PREDICATE_TYPES.contains(pType)) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NOT_SUPPORTED_TYPE, pType);
        }
        predicates.add(new Predicate(attrName, pType, pValue));
    }
}
