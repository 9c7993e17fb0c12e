/*
 * Combines one equality proof with a Vector of predicate inequality proofs. Both are set at
 * construction and can only be read through getters.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.subproof.PrimaryEqualProof;
import com.dalleria.omnione.core.zkp.data.subproof.PrimaryPredicateInequalityProof;
import lombok.Getter;

import java.util.Vector;

@Getter
public class PrimaryProof extends ZkpObject {
    private PrimaryEqualProof eqProof;
    private Vector<PrimaryPredicateInequalityProof> neProofs;

    public PrimaryProof(PrimaryEqualProof eqProof, Vector<PrimaryPredicateInequalityProof> neProofs) {
        this.eqProof = eqProof;
        this.neProofs = neProofs;
    }
}
