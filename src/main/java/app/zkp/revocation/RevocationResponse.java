/*
 * Result of a ZKP call that carries a credential, a registry tag and registry definition info
 * beside the error code and message it hands to ZkpResponse. The package-private constructor
 * copies all five values from a RevocationResponseBuilder, and Lombok generates the getters.
 */
package app.zkp.revocation;

import com.dalleria.omnione.core.zkp.data.Credential;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import lombok.Getter;

@Getter
public class RevocationResponse extends ZkpResponse {
    private Credential credential;
    private String registryTag;
    private RevocationRegistryDefinitionInfo definitionInfo;

    RevocationResponse(RevocationResponseBuilder builder){
        super(builder.errorCode, builder.message);
        this.credential=builder.credential;
        this.registryTag=builder.registryTag;
        this.definitionInfo=builder.definitionInfo;
    }
}
