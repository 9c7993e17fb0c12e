/*
 * Holds a CredentialDefinitionInfo alongside the base error code and message, for returning a
 * credential definition and its keys in one response.
 */
package com.dalleria.omnione.core.zkp.revoc.sdk.response;

import com.dalleria.omnione.core.zkp.revoc.data.dto.CredentialDefinitionInfo;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import lombok.Getter;

/**
 * Response carrying the credential definition and its keys.
 */
@Getter
public class ZkpCreateDefinitionResponse extends ZkpResponse {
    private CredentialDefinitionInfo credentialDefinitionInfo;

    /**
     * The info is stored as given, and the getter exposes it; a failure response can pass null
     * here.
     */
    public ZkpCreateDefinitionResponse(ZkpErrorCode errorCode, String errorMessage, CredentialDefinitionInfo credentialDefinitionInfo) {
        super(errorCode, errorMessage);
        this.credentialDefinitionInfo = credentialDefinitionInfo;
    }
}
