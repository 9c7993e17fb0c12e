package com.dalleria.omnione.core.zkp.revoc.data;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import lombok.Getter;

import java.util.Vector;

/**
 * The tau values T1..T8 of a non-revocation proof.
 */
@Getter
public class NonRevocProofTauList extends ZkpObject {
    private PointG1 t1;
    private PointG1 t2;
    private Pair t3;
    private Pair t4;
    private PointG1 t5;
    private PointG1 t6;
    private Pair t7;
    private Pair t8;

    public NonRevocProofTauList(PointG1 t1, PointG1 t2, Pair t3, Pair t4, PointG1 t5, PointG1 t6, Pair t7, Pair t8) {
        this.t1 = t1;
        this.t2 = t2;
        this.t3 = t3;
        this.t4 = t4;
        this.t5 = t5;
        this.t6 = t6;
        this.t7 = t7;
        this.t8 = t8;
    }

    /**
     * @return the bytes of T1..T8. Callers on both sides collect them under their own element type;
     *         the challenge builder hashes the arrays it finds, so prover and verifier hash the same bytes.
     */
    @SuppressWarnings("unchecked")
    public <T> Vector<T> asSlice() {
        // The elements are byte[] whatever T the caller picks. The cast is unchecked, so reading
        // an element as another type throws ClassCastException only at that point. Keep the T1..T8
        // order the same on both sides.
        Vector<Object> slice = new Vector<>();
        slice.add(t1.toBytes());
        slice.add(t2.toBytes());
        slice.add(t3.toBytes());
        slice.add(t4.toBytes());
        slice.add(t5.toBytes());
        slice.add(t6.toBytes());
        slice.add(t7.toBytes());
        slice.add(t8.toBytes());
        return (Vector<T>) slice;
    }
}
