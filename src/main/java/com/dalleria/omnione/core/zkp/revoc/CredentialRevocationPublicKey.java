package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import lombok.Getter;

/**
 * The issuer's revocation public key over BN254: g, h, h0, h1, h2, h~ and pk in G1; g', h^, u and y in G2.
 */
@Getter
public class CredentialRevocationPublicKey extends ZkpObject {
    private PointG1 g;
    private PointG2 gDash;
    private PointG1 h;
    private PointG1 h0;
    private PointG1 h1;
    private PointG1 h2;
    private PointG1 htilde;
    private PointG2 hCap;
    private PointG2 u;
    private PointG1 pk;
    private PointG2 y;

    /**
     * Arguments come in field order, with G1 and G2 points mixed, so swapping two neighbours of
     * the same type still compiles. h2 makes Ur, and g with g' make z and the tails.
     */
    public CredentialRevocationPublicKey(PointG1 g, PointG2 gDash, PointG1 h, PointG1 h0, PointG1 h1, PointG1 h2,
                                         PointG1 htilde, PointG2 hCap, PointG2 u, PointG1 pk, PointG2 y) {
        this.g = g;
        this.gDash = gDash;
        this.h = h;
        this.h0 = h0;
        this.h1 = h1;
        this.h2 = h2;
        this.htilde = htilde;
        this.hCap = hCap;
        this.u = u;
        this.pk = pk;
        this.y = y;
    }
}
