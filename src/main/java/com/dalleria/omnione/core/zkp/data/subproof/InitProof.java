/*
 * Keeps the two initial proofs of one sub-proof together with the inputs they were built from: the
 * credential's values, the sub-proof request and both schemas. The constructor sets all six
 * references once, without copying, and Lombok adds only getters.
 */
package com.dalleria.omnione.core.zkp.data.subproof;

import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryInitProof;
import com.dalleria.omnione.core.zkp.revoc.NonRevocInitProof;
import lombok.Getter;

/**
 * The prover's state of one sub-proof between its initialisation and the challenge.
 */
@Getter
public class InitProof extends ZkpObject {
    private PrimaryInitProof primaryInitProof;
    private NonRevocInitProof nonRevocInitProof;
    /**
     * The proof-package CredentialValues, which includes the hidden values, not the
     * credential-package class of the same name.
     */
    private CredentialValues credentialValues;
    private SubProofRequest subProofRequest;
    private CredentialSchema credentialSchema;
    /**
     * Lists the attributes beyond the schema, so the hidden ones sit alongside credentialSchema's
     * attribute names.
     */
    private NonCredentialSchema nonCredentialSchema;

    public InitProof(PrimaryInitProof primaryInitProof, NonRevocInitProof nonRevocInitProof, CredentialValues credentialValues,
                     SubProofRequest subProofRequest, CredentialSchema credentialSchema, NonCredentialSchema nonCredentialSchema) {
        this.primaryInitProof = primaryInitProof;
        this.nonRevocInitProof = nonRevocInitProof;
        this.credentialValues = credentialValues;
        this.subProofRequest = subProofRequest;
        this.credentialSchema = credentialSchema;
        this.nonCredentialSchema = nonCredentialSchema;
    }
}
