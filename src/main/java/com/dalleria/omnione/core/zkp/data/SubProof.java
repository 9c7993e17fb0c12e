/*
 * Pairs one sub-proof's primary proof with its non-revocation proof; the constructor sets both and
 * Lombok adds only getters.
 */
package com.dalleria.omnione.core.zkp.data;

import lombok.Getter;

@Getter
public class SubProof extends ZkpObject {
    private PrimaryProof primaryProof;
    private NonRevocProof nonRevocProof;

    public SubProof(PrimaryProof primaryProof, NonRevocProof nonRevocProof) {
        this.primaryProof = primaryProof;
        this.nonRevocProof = nonRevocProof;
    }
}
