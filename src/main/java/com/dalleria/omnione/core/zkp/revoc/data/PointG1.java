/*
 * Wraps a Milagro ECP point of G1. The no-argument constructor makes a random multiple of the
 * generator, and setPoint replaces the point. The nested adapter converts to and from the
 * uncompressed bytes for Gson.
 */
package com.dalleria.omnione.core.zkp.revoc.data;

import com.google.gson.annotations.JsonAdapter;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ECP;
import org.apache.milagro.amcl.BN254.PAIR;

/**
 * A point of the BN254 group G1.
 */
@JsonAdapter(PointG1.Adapter.class)
public class PointG1 {

    private ECP point;

    /**
     * The generator times a random group order element.
     */
    public PointG1() {
        point = PAIR.G1mul(ECP.generator(), new GroupOrderElement().getBn());
    }

    private PointG1(ECP point) {
        this.point = point;
    }

    public ECP getPoint() {
        return point;
    }

    public void setPoint(ECP point) {
        this.point = point;
    }

    /**
     * Uncompressed affine form, 65 bytes.
     */
    public byte[] toBytes() {
        byte[] buffer = new byte[2 * BIG.MODBYTES + 1];
        // false selects the uncompressed encoding: one prefix byte plus two MODBYTES coordinates,
        // which fills the buffer exactly.
        point.toBytes(buffer, false);
        return buffer;
    }

    static class Adapter extends HexBytesAdapter<PointG1> {
        @Override
        protected byte[] toBytes(PointG1 value) {
            return value.toBytes();
        }

        @Override
        protected PointG1 fromBytes(byte[] bytes) {
            // ECP.fromBytes reads the same uncompressed encoding that toBytes writes.
            return new PointG1(ECP.fromBytes(bytes));
        }
    }
}
