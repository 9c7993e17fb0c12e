/*
 * Builds the holder's revocation blinding in the constructor; both fields are final and have no
 * setters.
 */
package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import org.apache.milagro.amcl.BN254.PAIR;

/**
 * The holder's revocation blinding: a random vr' and Ur = h2 * vr'.
 */
public class RevocationBlindedCredetialSecretsFactors {

    private final GroupOrderElement vrPrime;
    private final PointG1 ur;

    public RevocationBlindedCredetialSecretsFactors(CredentialRevocationPublicKey pk) {
        vrPrime = new GroupOrderElement();
        ur = new PointG1();
        // G1mul multiplies the issuer's h2 by vr'; this point replaces the random one that
        // PointG1() drew on the line before.
        ur.setPoint(PAIR.G1mul(pk.getH2().getPoint(), vrPrime.getBn()));
    }

    public GroupOrderElement getVrPrime() {
        return vrPrime;
    }

    public PointG1 getUr() {
        return ur;
    }
}
