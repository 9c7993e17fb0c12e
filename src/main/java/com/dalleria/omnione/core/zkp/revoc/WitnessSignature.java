package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import lombok.Getter;

/**
 * sigma_i = g' * (sk + gamma^i)^-1 and u_i = u * gamma^i, with g_i = g * gamma^i.
 */
@Getter
public class WitnessSignature extends ZkpObject {
    private PointG2 sigmaI;
    private PointG2 uI;
    private PointG1 gI;

    /**
     * All three use the same gamma^i, so they hold only for index i of one registry.
     */
    public WitnessSignature(PointG2 sigmaI, PointG2 uI, PointG1 gI) {
        this.sigmaI = sigmaI;
        this.uI = uI;
        this.gI = gI;
    }
}
