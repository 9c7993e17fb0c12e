package com.dalleria.omnione.core.zkp.revoc.data.dto;

import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.data.keypair.KeyCorrectnessProof;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationKeyPair;
import lombok.Getter;

/**
 * The issuer's private record of a credential definition: the public definition, the key pairs
 * (the revocation pair is null when revocation is off) and the key correctness proof.
 */
@Getter
public class CredentialDefinitionInfo extends ZkpObject {
    private CredentialDefinition credentialDefinition;
    private CredentialPrimaryKeyPair primaryKeyPair;
    private CredentialRevocationKeyPair revocationKeyPair;
    private KeyCorrectnessProof keyCorrectnessProof;

    /**
     * revocationKeyPair is null when revocation was off when the definition was created.
     * createAndStoreRevocationRegistry and createCredential read it, so they need a definition
     * made with revocation on.
     */
    public CredentialDefinitionInfo(CredentialDefinition credentialDefinition, CredentialPrimaryKeyPair primaryKeyPair,
                                    CredentialRevocationKeyPair revocationKeyPair, KeyCorrectnessProof keyCorrectnessProof) {
        this.credentialDefinition = credentialDefinition;
        this.primaryKeyPair = primaryKeyPair;
        this.revocationKeyPair = revocationKeyPair;
        this.keyCorrectnessProof = keyCorrectnessProof;
    }
}
