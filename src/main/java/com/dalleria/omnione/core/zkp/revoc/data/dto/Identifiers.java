package com.dalleria.omnione.core.zkp.revoc.data.dto;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

/**
 * Names the schema, definition and registry (and the registry state's timestamp) one sub-proof uses.
 */
@Getter
public class Identifiers extends ZkpObject {
    private String schemaId;
    private String credDefId;
    private String revRegId;
    private String timestamp;

    /**
     * Values are stored as given. The ids follow the forms ZkpIssuerClient builds, such as
     * <issuerKey>:2:<name>:<version> for schemaId.
     */
    public Identifiers(String schemaId, String credDefId, String revRegId, String timestamp) {
        this.schemaId = schemaId;
        this.credDefId = credDefId;
        this.revRegId = revRegId;
        this.timestamp = timestamp;
    }
}
