package com.dalleria.omnione.core.zkp.data.schema;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;
import lombok.Setter;

import java.util.List;

/**
 * A credential schema: its id, name, version, type and attribute names; it goes on chain.
 */
@Getter
@Setter
public class CredentialSchema extends ZkpObject {
    private String id;
    private String name;
    private String version;
    private String type;
    /**
     * The setter stores the list as passed, not a copy.
     */
    private List<String> attrNames;
}
