/*
 * Records, for each referent of a proof request, which sub-proof answers it, in three
 * insertion-ordered maps. Revealed attributes also carry their raw and encoded values, while
 * predicates carry only the index. The add methods return this, so calls chain.
 */
package com.dalleria.omnione.core.zkp.data.proof;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Where the holder answers each referent of the proof request: the sub-proof index, and for revealed
 * attributes also their raw and encoded values.
 */
@Getter
public class RequestedProof extends ZkpObject {
    private Map<String, RevealedAttribute> revealedAttrs = new LinkedHashMap<>();
    private Map<String, SubProofReferent> unrevealedAttrs = new LinkedHashMap<>();
    private Map<String, SubProofReferent> predicates = new LinkedHashMap<>();

    /**
     * A referent that is already present is replaced, so each referent maps to exactly one
     * sub-proof. For example, adding "r1" with index 0 and then with index 2 leaves index 2.
     */
    public RequestedProof addRevealedAttr(String referent, int subProofIndex, String raw, BigInteger encoded) {
        revealedAttrs.put(referent, new RevealedAttribute(subProofIndex, raw, encoded));
        return this;
    }

    /**
     * Records only the index, which is all the predicates map keeps.
     */
    public RequestedProof addPredicate(String referent, int subProofIndex) {
        predicates.put(referent, new SubProofReferent(subProofIndex));
        return this;
    }

    @Getter
    public static class SubProofReferent {
        private int subProofIndex;

        public SubProofReferent(int subProofIndex) {
            this.subProofIndex = subProofIndex;
        }
    }

    /**
     * Extends SubProofReferent, so Gson writes the inherited index together with raw and encoded
     * as one JSON object.
     */
    @Getter
    public static class RevealedAttribute extends SubProofReferent {
        private String raw;
        @JsonAdapter(BigIntegerSerializer.class)
        private BigInteger encoded;

        public RevealedAttribute(int subProofIndex, String raw, BigInteger encoded) {
            super(subProofIndex);
            this.raw = raw;
            this.encoded = encoded;
        }
    }
}
