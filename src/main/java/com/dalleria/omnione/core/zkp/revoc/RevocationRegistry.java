/*
 * Holds a registry's accumulator, a G2 point, as its only state; the constructor keeps the given
 * point by reference.
 */
package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import lombok.Getter;

/**
 * The registry's accumulator; it goes on chain.
 */
@Getter
public class RevocationRegistry extends ZkpObject {
    private PointG2 accum;

    public RevocationRegistry(PointG2 accum) {
        this.accum = accum;
    }
}
