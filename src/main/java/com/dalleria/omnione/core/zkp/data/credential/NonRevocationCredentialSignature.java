/*
 * Holds the non-revocation part of a credential signature: two points, three group-order elements,
 * a witness signature and an int. The constructor sets all seven fields once, Lombok adds only
 * getters, and the class has no logic of its own beyond ZkpObject's JSON conversion.
 */
package com.dalleria.omnione.core.zkp.data.credential;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.WitnessSignature;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import lombok.Getter;

@Getter
public class NonRevocationCredentialSignature extends ZkpObject {
    private PointG1 sigma;
    private GroupOrderElement c;
    private GroupOrderElement vrPrimePrime;
    /**
     * Stored as the caller's object, not a copy.
     */
    private WitnessSignature witnessSignature;
    private PointG1 gI;
    private int i;
    private GroupOrderElement m2;

    public NonRevocationCredentialSignature(PointG1 sigma, GroupOrderElement c, GroupOrderElement vrPrimePrime,
                                            WitnessSignature witnessSignature, PointG1 gI, int i, GroupOrderElement m2) {
        this.sigma = sigma;
        this.c = c;
        this.vrPrimePrime = vrPrimePrime;
        this.witnessSignature = witnessSignature;
        this.gI = gI;
        this.i = i;
        this.m2 = m2;
    }
}
