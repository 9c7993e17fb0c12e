/*
 * Holds a whole presentation: the Vector of sub-proofs, the aggregated proof, and the requested
 * proof. The requested proof maps each referent to the index of its sub-proof, as
 * ProofRequest.getSubProofRequest reads it. The list of identifiers completes it.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.proof.AggregatedProof;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.revoc.data.dto.Identifiers;
import lombok.Getter;

import java.util.List;
import java.util.Vector;

@Getter
public class Proof extends ZkpObject {
    private Vector<SubProof> proofs;
    private AggregatedProof aggregatedProof;
    private RequestedProof requestedProof;
    private List<Identifiers> identifiers;

    public Proof(Vector<SubProof> proofs, AggregatedProof aggregatedProof, RequestedProof requestedProof,
                 List<Identifiers> identifiers) {
        this.proofs = proofs;
        this.aggregatedProof = aggregatedProof;
        this.requestedProof = requestedProof;
        this.identifiers = identifiers;
    }
}
