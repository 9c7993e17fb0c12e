/*
 * Wraps a Milagro FP12 value of GT, built either as the identity or by pairing a G1 point with a
 * G2 point. The nested Gson adapter serializes it through its byte form.
 */
package com.dalleria.omnione.core.zkp.revoc.data;

import com.google.gson.annotations.JsonAdapter;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.FP12;
import org.apache.milagro.amcl.BN254.PAIR;

/**
 * An element of the pairing target group GT.
 */
@JsonAdapter(Pair.Adapter.class)
public class Pair {

    private FP12 pair;

    /**
     * The identity of GT.
     */
    public Pair() {
        pair = new FP12(1);
    }

    /**
     * The pairing e(p, q).
     */
    public Pair(PointG1 p, PointG2 q) {
        // ate takes the G2 point first and the G1 point second; fexp, the final exponentiation,
        // brings the result into GT, and reduce normalizes it.
        pair = PAIR.fexp(PAIR.ate(q.getPoint(), p.getPoint()));
        pair.reduce();
    }

    private Pair(FP12 pair) {
        this.pair = pair;
    }

    public FP12 getPair() {
        return pair;
    }

    public void setPair(FP12 pair) {
        this.pair = pair;
    }

    /**
     * Reduced form, 384 bytes.
     */
    public byte[] toBytes() {
        byte[] buffer = new byte[12 * BIG.MODBYTES];
        // reduce changes the stored FP12 in place before its coordinates are written into the
        // buffer.
        pair.reduce();
        pair.toBytes(buffer);
        return buffer;
    }

    static class Adapter extends HexBytesAdapter<Pair> {
        @Override
        protected byte[] toBytes(Pair value) {
            return value.toBytes();
        }

        @Override
        protected Pair fromBytes(byte[] bytes) {
            return new Pair(FP12.fromBytes(bytes));
        }
    }
}
