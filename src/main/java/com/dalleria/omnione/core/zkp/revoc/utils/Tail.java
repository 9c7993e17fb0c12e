package com.dalleria.omnione.core.zkp.revoc.utils;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import lombok.Getter;

/**
 * One tail of a revocation registry: g' * gamma^k.
 */
@Getter
public class Tail extends ZkpObject {
    private PointG2 tail;

    /**
     * Wraps the point as given.
     */
    public Tail(PointG2 tail) {
        this.tail = tail;
    }
}
