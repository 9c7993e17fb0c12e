/*
 * Describes a credential definition: its id, schema id, type and tag, plus a Value that pairs the
 * primary public key with the revocation public key. Every top-level field has a Lombok getter and
 * setter.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import lombok.Getter;
import lombok.Setter;

/**
 * The public part of a credential definition; it goes on chain.
 */
@Getter
@Setter
public class CredentialDefinition extends ZkpObject {
    private String id;
    private String schemaId;
    private String type;
    private String tag;
    private Value value;

    /**
     * Value has getters only, so its two keys are fixed once it is built.
     */
    @Getter
    public static class Value {
        private CredentialPrimaryPublicKey primary;
        private CredentialRevocationPublicKey revocation;

        public Value(CredentialPrimaryPublicKey primary, CredentialRevocationPublicKey revocation) {
            this.primary = primary;
            this.revocation = revocation;
        }
    }
}
