/*
 * Pairs the base error code and message with a Credential, which is exposed through the Lombok
 * getter.
 */
package com.dalleria.omnione.core.zkp.revoc.sdk.response;

import com.dalleria.omnione.core.zkp.data.Credential;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import lombok.Getter;

/**
 * Response carrying the credential.
 */
@Getter
public class ZkpCreateCredentialResponse extends ZkpResponse {
    private Credential credential;

    /**
     * The credential is stored as given; nothing here checks it against the error code or for
     * null.
     */
    public ZkpCreateCredentialResponse(ZkpErrorCode errorCode, String errorMessage, Credential credential) {
        super(errorCode, errorMessage);
        this.credential = credential;
    }
}
