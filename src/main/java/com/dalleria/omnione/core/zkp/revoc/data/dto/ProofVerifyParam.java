/*
 * Groups the schema, credential definition, revocation registry definition and registry state that
 * are passed together to proof verification. The constructor is the only place fields are set, and
 * they are read through Lombok getters. The revocation fields carry the registry data a
 * non-revocation check needs, with the accumulator held in a RevocationRegistryParam.
 */
package com.dalleria.omnione.core.zkp.revoc.data.dto;

import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import lombok.Getter;

/**
 * The public objects the verifier needs for the sub-proofs that name them.
 */
@Getter
public class ProofVerifyParam extends ZkpObject {
    private CredentialSchema schema;
    private CredentialDefinition credentialDefinition;
    private RevocationRegistryDefinition revocationRegistryDefinition;
    private RevocationRegistryParam revocationRegistry;

    public ProofVerifyParam(CredentialSchema schema, CredentialDefinition credentialDefinition,
                            RevocationRegistryDefinition revocationRegistryDefinition, RevocationRegistryParam revocationRegistry) {
        this.schema = schema;
        this.credentialDefinition = credentialDefinition;
        this.revocationRegistryDefinition = revocationRegistryDefinition;
        this.revocationRegistry = revocationRegistry;
    }
}
