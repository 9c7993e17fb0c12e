/*
 * Holds the verifier's proof request: a name and version, a nonce, and two maps keyed by referent,
 * one for the attributes to reveal and one for the predicates to prove. getSubProofRequest matches
 * these maps against a prover's RequestedProof. It walks the revealed attributes and then the
 * predicates, keeps only the referents assigned to one sub-proof index, and collects their names
 * and predicate terms into a SubProofRequest.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.proofrequest.PredicateInfo;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.Map;

/**
 * The verifier's request: the attributes to reveal and the predicates to prove, each under a referent.
 */
@Getter
public class ProofRequest extends ZkpObject {
    private String name;
    private String version;
    /**
     * Goes through BigIntegerSerializer like the other nonces, so both sides read the same number
     * from the JSON.
     */
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger nonce;
    private Map<String, AttributeInfo> requestedAttributes;
    private Map<String, PredicateInfo> requestedPredicates;

    public ProofRequest(String name, String version, BigInteger nonce, Map<String, AttributeInfo> requestedAttributes,
                        Map<String, PredicateInfo> requestedPredicates) {
        this.name = name;
        this.version = version;
        this.nonce = nonce;
        this.requestedAttributes = requestedAttributes;
        this.requestedPredicates = requestedPredicates;
    }

    /**
     * Builds the request of sub-proof i: the requested attributes and predicates whose referents the
     * requested proof places in that sub-proof.
     */
    public SubProofRequest getSubProofRequest(int i, RequestedProof requestedProof) throws ZkpException {
        SubProofRequest subProofRequest = new SubProofRequest();

        // The RequestedProof decides which sub-proof each referent belongs to; this map only turns
        // the referent into an attribute name. For example, requestedAttributes {"attr1_referent"
        // -> name "age"} with revealedAttrs {"attr1_referent" -> subProofIndex 0} adds "age" when
        // i is 0 and adds nothing when i is 1.
        for (Map.Entry<String, RequestedProof.RevealedAttribute> entry : requestedProof.getRevealedAttrs().entrySet()) {
            if (entry.getValue().getSubProofIndex() != i) continue;
            AttributeInfo info = requestedAttributes.get(entry.getKey());
            // A referent that the prover lists but this request does not know stops the build with
            // OMNI_ERROR_ZKP_NULL, with the referent as detail. It is not skipped.
            if (info == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, entry.getKey());
            subProofRequest.addRevealedAttribute(info.getName());
        }

        // Predicates use the same filter on the sub-proof index. For example, a referent mapped to
        // {name "age", pType "GE", pValue 18} with subProofIndex 0 adds the predicate age GE 18 to
        // sub-proof 0 only.
        for (Map.Entry<String, RequestedProof.SubProofReferent> entry : requestedProof.getPredicates().entrySet()) {
            if (entry.getValue().getSubProofIndex() != i) continue;
            PredicateInfo info = requestedPredicates.get(entry.getKey());
            if (info == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, entry.getKey());
            subProofRequest.addPredicate(info.getName(), info.getPType(), info.getPValue());
        }

        // When no referent maps to i, the SubProofRequest comes back with nothing added.
        return subProofRequest;
    }
}
