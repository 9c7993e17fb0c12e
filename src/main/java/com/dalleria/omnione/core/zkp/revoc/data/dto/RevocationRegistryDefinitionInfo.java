/*
 * Keeps together what the issuer holds for one revocation registry: the public definition, a
 * nested record of the registry id, the accumulator state and the private key gamma. Fields are
 * set only by the constructor. ZkpIssuerClient builds one with the same id in the definition and
 * the nested record, and later reads the private key from it when signing.
 */
package com.dalleria.omnione.core.zkp.revoc.data.dto;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.RevocationPrivateKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import lombok.Getter;

/**
 * The issuer's private record of a revocation registry: the public definition, the registry's id,
 * its accumulator and the secret gamma.
 */
@Getter
public class RevocationRegistryDefinitionInfo extends ZkpObject {
    private RevocationRegistryDefinition revocationRegistryDefinition;
    private RevocationRegistryInfo revocationRegistryInfo;
    private RevocationRegistry revocationRegistry;
    private RevocationPrivateKey revocationPrivateKey;

    public RevocationRegistryDefinitionInfo(RevocationRegistryDefinition revocationRegistryDefinition,
                                            RevocationRegistryInfo revocationRegistryInfo, RevocationRegistry revocationRegistry,
                                            RevocationPrivateKey revocationPrivateKey) {
        this.revocationRegistryDefinition = revocationRegistryDefinition;
        this.revocationRegistryInfo = revocationRegistryInfo;
        this.revocationRegistry = revocationRegistry;
        this.revocationPrivateKey = revocationPrivateKey;
    }

    @Getter
    public static class RevocationRegistryInfo {
        /**
         * createCredential copies this id into the credential as its registry id.
         */
        private String id;

        public RevocationRegistryInfo(String id) {
            this.id = id;
        }
    }
}
