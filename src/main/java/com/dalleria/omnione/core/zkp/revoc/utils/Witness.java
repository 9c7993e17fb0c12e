package com.dalleria.omnione.core.zkp.revoc.utils;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import lombok.Getter;
import org.apache.milagro.amcl.BN254.ECP2;

import java.util.Set;
import java.util.TreeSet;

/**
 * The witness of a credential index i: omega = sum over the valid indexes j != i of tail[L + 1 - j + i],
 * so that e(g_i, accum) / e(g, omega) = z while i is in the accumulator.
 */
@Getter
public class Witness extends ZkpObject {
    private PointG2 omega;

    /**
     * @param tailsHash         the tails of the registry
     * @param index             the credential index i (1..L)
     * @param maxCredNum        L
     * @param issuanceByDefault whether every index not revoked is valid; otherwise only the issued ones are
     * @param delta             the issued and revoked indexes
     */
    public Witness(String tailsHash, int index, int maxCredNum, boolean issuanceByDefault, RevocationRegistryDelta delta) throws ZkpException {
        // TreeSet iterates j in ascending order. The sum does not depend on that order.
        Set<Integer> valid = new TreeSet<>();
        if (issuanceByDefault) {
            for (int j = 1; j <= maxCredNum; j++) {
                valid.add(j);
            }
            // Revoked indexes outside 1..L have no effect.
            valid.removeAll(delta.getRevoked());
        } else {
            // Issued indexes are used as given, without a range check.
            valid.addAll(delta.getIssued());
        }

        ECP2 sum = new ECP2();
        sum.inf();
        for (int j : valid) {
            if (j != index) {
                // For i, j in 1..L the index runs over 2..2L. It equals L + 1 only when j = i,
                // which is skipped. Each term opens the tails file once.
                sum.add(RevocationTailsAccessor.accessTail(tailsHash, maxCredNum + 1 - j + index).getTail().getPoint());
            }
        }
        omega = new PointG2();
        omega.setPoint(sum);
    }
}
