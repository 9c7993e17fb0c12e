/*
 * Describes a revocation registry: its id, the credential definition it belongs to, a tag, and a
 * nested value with the issuance type, capacity, tails hash and accumulator key. The outer fields
 * are filled through Lombok setters after construction. The nested objects take all their fields
 * in their constructors and expose only getters.
 */
package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.enums.IssuanceType;
import lombok.Getter;
import lombok.Setter;

/**
 * The public definition of a revocation registry; it goes on chain.
 */
@Getter
@Setter
public class RevocationRegistryDefinition extends ZkpObject {
    private String revocationRegistryId;
    private String credDefId;
    private String tag;
    private Value value;

    @Getter
    public static class Value {
        private IssuanceType issuanceType;
        private int maxCredNum;
        private String tailsHash;
        private PublicKeys publicKeys;

        public Value(IssuanceType issuanceType, int maxCredNum, String tailsHash, PublicKeys publicKeys) {
            this.issuanceType = issuanceType;
            this.maxCredNum = maxCredNum;
            this.tailsHash = tailsHash;
            this.publicKeys = publicKeys;
        }
    }

    @Getter
    public static class PublicKeys {
        private RevocationPublicKey accumKey;

        public PublicKeys(RevocationPublicKey accumKey) {
            this.accumKey = accumKey;
        }
    }
}
