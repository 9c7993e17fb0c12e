/*
 * Bundles the issuer's primary public key and primary private key with the metadata of the public
 * key. All three are set by the constructor and can only be read through Lombok getters.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPrivateKey;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.keypair.PublicKeyMetadata;
import lombok.Getter;

@Getter
public class CredentialPrimaryKeyPair extends ZkpObject {
    private CredentialPrimaryPublicKey publicKey;
    private CredentialPrimaryPrivateKey privateKey;
    private PublicKeyMetadata publicKeyMetadata;

    public CredentialPrimaryKeyPair(CredentialPrimaryPublicKey publicKey, CredentialPrimaryPrivateKey privateKey,
                                    PublicKeyMetadata publicKeyMetadata) {
        this.publicKey = publicKey;
        this.privateKey = privateKey;
        this.publicKeyMetadata = publicKeyMetadata;
    }
}
