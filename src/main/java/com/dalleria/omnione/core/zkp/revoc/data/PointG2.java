/*
 * Wraps a Milagro ECP2 point of G2. The no-argument constructor makes a random multiple of the
 * generator, and setPoint replaces the point. The nested adapter converts to and from its byte
 * form for Gson.
 */
package com.dalleria.omnione.core.zkp.revoc.data;

import com.google.gson.annotations.JsonAdapter;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ECP2;
import org.apache.milagro.amcl.BN254.PAIR;

/**
 * A point of the BN254 group G2.
 */
@JsonAdapter(PointG2.Adapter.class)
public class PointG2 {

    private ECP2 point;

    /**
     * The generator times a random group order element.
     */
    public PointG2() {
        point = PAIR.G2mul(ECP2.generator(), new GroupOrderElement().getBn());
    }

    private PointG2(ECP2 point) {
        this.point = point;
    }

    public ECP2 getPoint() {
        return point;
    }

    public void setPoint(ECP2 point) {
        this.point = point;
    }

    /**
     * Affine form, 128 bytes.
     */
    public byte[] toBytes() {
        byte[] buffer = new byte[4 * BIG.MODBYTES];
        // ECP2.toBytes writes the two FP2 coordinates as four MODBYTES field values, filling the
        // buffer.
        point.toBytes(buffer);
        return buffer;
    }

    static class Adapter extends HexBytesAdapter<PointG2> {
        @Override
        protected byte[] toBytes(PointG2 value) {
            return value.toBytes();
        }

        @Override
        protected PointG2 fromBytes(byte[] bytes) {
            // ECP2.fromBytes reads the same four-value layout that toBytes writes.
            return new PointG2(ECP2.fromBytes(bytes));
        }
    }
}
