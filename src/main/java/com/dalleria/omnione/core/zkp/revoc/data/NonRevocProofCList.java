package com.dalleria.omnione.core.zkp.revoc.data;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

import java.util.Arrays;
import java.util.List;

/**
 * The commitments of a non-revocation proof: E, D, A, G in G1 and W, S, U in G2.
 */
@Getter
public class NonRevocProofCList extends ZkpObject {
    private PointG1 e;
    private PointG1 d;
    private PointG1 a;
    private PointG1 g;
    private PointG2 w;
    private PointG2 s;
    private PointG2 u;

    public NonRevocProofCList(PointG1 e, PointG1 d, PointG1 a, PointG1 g, PointG2 w, PointG2 s, PointG2 u) {
        this.e = e;
        this.d = d;
        this.a = a;
        this.g = g;
        this.w = w;
        this.s = s;
        this.u = u;
    }

    /**
     * @return the bytes of the seven commitments in constructor order
     */
    public List<byte[]> asList() {
        // Every commitment must be set, or toBytes throws NullPointerException. The list is
        // positional, so readers find E at index 0 and U at index 6.
        return Arrays.asList(e.toBytes(), d.toBytes(), a.toBytes(), g.toBytes(), w.toBytes(), s.toBytes(), u.toBytes());
    }
}
