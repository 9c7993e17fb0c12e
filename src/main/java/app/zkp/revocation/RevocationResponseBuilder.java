/*
 * Collects an error code, a message and revocation data through chained setters, then passes
 * itself to the package-private RevocationResponse constructor in build(). The fields are
 * package-private so that constructor can read them directly.
 */
package app.zkp.revocation;

import com.dalleria.omnione.core.zkp.data.Credential;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryDefinitionInfo;

public class RevocationResponseBuilder {
    ZkpErrorCode errorCode;
    String message;

    Credential credential;
    String registryTag;
    RevocationRegistryDefinitionInfo definitionInfo;

    /**
     * Leaves errorCode and message null, and build() passes those nulls on to ZkpResponse
     * unchanged.
     */
    public RevocationResponseBuilder() {

    }

    public RevocationResponseBuilder(ZkpErrorCode errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }
    public RevocationResponseBuilder setCredential(Credential cred){
        this.credential=cred;
        return this;
    }
    public RevocationResponseBuilder setRegistryTag(String tag){
        this.registryTag=tag;
        return this;
    }
    public RevocationResponseBuilder setDefinitionInfo(RevocationRegistryDefinitionInfo info){
        this.definitionInfo=info;
        return this;
    }
    /**
     * Each call makes a new response from the current field values, so setting a field afterwards
     * affects only later builds.
     */
    public RevocationResponse build(){
        return new RevocationResponse(this);
    }
}
