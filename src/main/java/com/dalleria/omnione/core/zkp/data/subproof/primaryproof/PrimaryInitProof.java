/*
 * Joins a sub-proof's equality init proof with its predicate init proofs and flattens their values
 * into byte arrays for the challenge. Both getters start with one value from eqProof, then append
 * each predicate proof's list in vector order. Reordering neProofs therefore reorders the output,
 * and mixing up the two getters would feed the wrong values into the challenge.
 */
package com.dalleria.omnione.core.zkp.data.subproof.primaryproof;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import lombok.Getter;

import java.math.BigInteger;
import java.util.Vector;

@Getter
public class PrimaryInitProof extends ZkpObject {
    private PrimaryEqualInitProof eqProof;
    private Vector<PrimaryPredicateInequalityInitProof> neProofs;

    public PrimaryInitProof(PrimaryEqualInitProof eqProof, Vector<PrimaryPredicateInequalityInitProof> neProofs) {
        this.eqProof = eqProof;
        this.neProofs = neProofs;
    }

    /**
     * @return the commitments for the challenge: A' then each predicate's T0..T3, T_delta
     */
    public Vector<byte[]> getCommonValue() {
        Vector<BigInteger> values = new Vector<>();
        values.add(eqProof.getAPrime());
        // An empty neProofs yields just eqProof's value, and a null one throws
        // NullPointerException. For example, if each cList holds five values, two predicates give
        // 1 + 10 = 11 entries.
        for (PrimaryPredicateInequalityInitProof neProof : neProofs) {
            values.addAll(neProof.getCList());
        }
        return asBytes(values);
    }

    /**
     * @return the tau values for the challenge: T of the equality proof then each predicate's six
     */
    public Vector<byte[]> getTValue() {
        Vector<BigInteger> values = new Vector<>();
        values.add(eqProof.getT());
        for (PrimaryPredicateInequalityInitProof neProof : neProofs) {
            values.addAll(neProof.getTauList());
        }
        return asBytes(values);
    }

    /**
     * Shared by both getters so commitments and tau values are converted the same way, one at a
     * time, keeping their order.
     */
    private static Vector<byte[]> asBytes(Vector<BigInteger> values) {
        Vector<byte[]> bytes = new Vector<>();
        for (BigInteger value : values) {
            bytes.add(BigIntegerUtil.asUnsignedByteArray(value));
        }
        return bytes;
    }
}
