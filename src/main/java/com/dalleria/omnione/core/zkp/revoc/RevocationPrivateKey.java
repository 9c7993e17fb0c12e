package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import lombok.Getter;

/**
 * The registry's secret gamma: tail k is g' * gamma^k.
 */
@Getter
public class RevocationPrivateKey extends ZkpObject {
    private GroupOrderElement gamma;

    /**
     * Made in createAndStoreRevocationRegistry and kept in RevocationRegistryDefinitionInfo, not
     * in the public definition.
     */
    public RevocationPrivateKey(GroupOrderElement gamma) {
        this.gamma = gamma;
    }
}
