package com.dalleria.omnione.core.zkp.revoc.utils;

/**
 * Byte helpers for the AMCL values.
 */
public class AMCLUtils {

    /**
     * A reversed copy of the bytes.
     */
    public static byte[] reverse(byte[] bytes) {
        // Empty input gives an empty array. The input array is not changed.
        byte[] reversed = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            reversed[i] = bytes[bytes.length - 1 - i];
        }
        return reversed;
    }

    /**
     * The 4 big-endian bytes of an int.
     */
    public static byte[] transform_i32_to_array_of_i8(int value) {
        // The cast keeps the low 8 bits: 0x01020304 gives {1, 2, 3, 4}, and -1 gives four -1
        // bytes.
        return new byte[]{(byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value};
    }
}
