/*
 * Holds a credential's signature as its primary part and its non-revocation part, set once by the
 * constructor and read only through Lombok getters.
 */
package com.dalleria.omnione.core.zkp.data.credential;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

@Getter
public class CredentialSignature extends ZkpObject {
    private PrimaryCredentialSignature primaryCredential;
    private NonRevocationCredentialSignature nonRevocationCredential;

    public CredentialSignature(PrimaryCredentialSignature primaryCredential, NonRevocationCredentialSignature nonRevocationCredential) {
        this.primaryCredential = primaryCredential;
        this.nonRevocationCredential = nonRevocationCredential;
    }
}
