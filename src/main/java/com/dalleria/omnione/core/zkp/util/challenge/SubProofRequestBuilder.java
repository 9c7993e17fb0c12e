/*
 * Wraps a single SubProofRequest and fills it from sets, forwarding each revealed attribute name
 * and each predicate's name, type and value one by one. getSubProofRequest returns that same
 * instance, so adds made later still show in it.
 */
package com.dalleria.omnione.core.zkp.util.challenge;

import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.proofrequest.PredicateInfo;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;

import java.util.HashSet;

public class SubProofRequestBuilder {
    private SubProofRequest subProofRequest = new SubProofRequest();

    public SubProofRequest getSubProofRequest() {
        return subProofRequest;
    }

    public SubProofRequestBuilder addRevealedAttributes(HashSet<String> revealedAttrs) throws ZkpException {
        // HashSet iteration order is unspecified, so the order of the add calls on the request is
        // not fixed.
        for (String str : revealedAttrs) {
            subProofRequest.addRevealedAttribute(str);
        }
        return this;
    }

    public SubProofRequestBuilder addPredicates(HashSet<PredicateInfo> predicateInfos) throws ZkpException {
        for (PredicateInfo str : predicateInfos) {
            subProofRequest.addPredicate(str.getName(), str.getPType()
                    , str.getPValue());
        }
        return this;
    }



}
