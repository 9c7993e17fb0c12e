/*
 * Wraps the single GT element z that a registry publishes as its accumulator key; Lombok supplies
 * the getter.
 */
package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.Pair;
import lombok.Getter;

/**
 * The registry's accumulator key z = e(g, g')^(gamma^(L+1)).
 */
@Getter
public class RevocationPublicKey extends ZkpObject {
    private Pair z;

    public RevocationPublicKey(Pair z) {
        this.z = z;
    }
}
