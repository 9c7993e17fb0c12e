/*
 * Pairs the base error code and message with a CredentialSchema, which the Lombok getter exposes.
 */
package com.dalleria.omnione.core.zkp.revoc.sdk.response;

import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import lombok.Getter;

/**
 * Response carrying the schema.
 */
@Getter
public class ZkpCreateSchemaResponse extends ZkpResponse {
    private CredentialSchema credentialSchema;

    /**
     * The schema is stored as given, with no check against the error code.
     */
    public ZkpCreateSchemaResponse(ZkpErrorCode errorCode, String errorMessage, CredentialSchema credentialSchema) {
        super(errorCode, errorMessage);
        this.credentialSchema = credentialSchema;
    }
}
