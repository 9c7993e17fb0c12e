/*
 * Wraps a Milagro BIG as a scalar modulo the BN254 curve order. It supports random creation,
 * fixed-width big-endian byte conversion, modular addition and Gson hex serialization through the
 * nested adapter. ORDER is computed once from the curve constant and bounds the random draw.
 */
package com.dalleria.omnione.core.zkp.revoc.data;

import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.google.gson.annotations.JsonAdapter;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ROM;

import java.math.BigInteger;

/**
 * An element of the BN254 group order field (mod r).
 */
@JsonAdapter(GroupOrderElement.Adapter.class)
public class GroupOrderElement {

    private static final BigInteger ORDER = BigIntegerUtil.fromBytes(toBytes(new BIG(ROM.CURVE_Order)));

    private BIG bn;

    /**
     * Uniform random element in [1, r).
     */
    public GroupOrderElement() {
        // The draw is bounded by r - 1 and then shifted up by one, which gives the [1, r) range
        // stated above.
        BigInteger value = new BigIntegerUtil().createRandom(ORDER.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        // from_bytes left-pads the unsigned bytes with zeros to BIG.MODBYTES, so BIG.fromBytes
        // reads a full-width buffer.
        bn = from_bytes(BigIntegerUtil.asUnsignedByteArray(value));
    }

    /**
     * Private, so only the adapter below uses it, to wrap a decoded value without drawing a random
     * one.
     */
    private GroupOrderElement(BIG bn) {
        this.bn = bn;
    }

    public BIG getBn() {
        return bn;
    }

    public void setBn(BIG bn) {
        this.bn = bn;
    }

    /**
     * Reads big-endian bytes (at most 32) without reducing them.
     */
    public static BIG from_bytes(byte[] bytes) {
        byte[] buffer = new byte[BIG.MODBYTES];
        // Copying into the end of the zeroed buffer right-aligns the value; for example, 20 bytes
        // land at offset 12 of 32. An input longer than MODBYTES gives a negative offset, and
        // arraycopy throws.
        System.arraycopy(bytes, 0, buffer, BIG.MODBYTES - bytes.length, bytes.length);
        return BIG.fromBytes(buffer);
    }

    public byte[] toBytes() {
        return toBytes(bn);
    }

    private static byte[] toBytes(BIG value) {
        byte[] buffer = new byte[BIG.MODBYTES];
        value.toBytes(buffer);
        return buffer;
    }

    /**
     * (this + b) mod r as a new value; this element is left unchanged.
     */
    public BIG add_mod(BIG b) {
        // Copying first leaves bn untouched; norm then carries the limbs before mod reduces the
        // sum by the curve order.
        BIG sum = new BIG(bn);
        sum.add(b);
        sum.norm();
        sum.mod(new BIG(ROM.CURVE_Order));
        return sum;
    }

    static class Adapter extends HexBytesAdapter<GroupOrderElement> {
        @Override
        protected byte[] toBytes(GroupOrderElement value) {
            return value.toBytes();
        }

        @Override
        protected GroupOrderElement fromBytes(byte[] bytes) {
            // The decoded bytes go straight to BIG.fromBytes without padding, so this expects the
            // full MODBYTES-wide form that toBytes writes.
            return new GroupOrderElement(BIG.fromBytes(bytes));
        }
    }
}
