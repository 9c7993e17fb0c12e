/*
 * Holds the issuer's revocation private key and public key as one object; the constructor stores
 * both references and Lombok generates their getters.
 */
package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

@Getter
public class CredentialRevocationKeyPair extends ZkpObject {
    private CredentialRevocationPrivateKey privateKey;
    private CredentialRevocationPublicKey publicKey;

    public CredentialRevocationKeyPair(CredentialRevocationPrivateKey privateKey, CredentialRevocationPublicKey publicKey) {
        this.privateKey = privateKey;
        this.publicKey = publicKey;
    }
}
