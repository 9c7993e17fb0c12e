/*
 * Holds a RevocationRegistryDefinitionInfo with the base error code and message, so one response
 * returns both the revocation registry and its definition.
 */
package com.dalleria.omnione.core.zkp.revoc.sdk.response;

import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import lombok.Getter;

/**
 * Response carrying the revocation registry and its definition.
 */
@Getter
public class ZkpInitRevocationResponse extends ZkpResponse {
    private RevocationRegistryDefinitionInfo revocationRegistryDefinitionInfo;

    /**
     * The info is stored as given and read through the Lombok getter; nothing checks it against
     * the error code or for null.
     */
    public ZkpInitRevocationResponse(ZkpErrorCode errorCode, String errorMessage, RevocationRegistryDefinitionInfo revocationRegistryDefinitionInfo) {
        super(errorCode, errorMessage);
        this.revocationRegistryDefinitionInfo = revocationRegistryDefinitionInfo;
    }
}
