/*
 * Converts byte arrays to and from Base58 text by treating the bytes as one unsigned big-endian
 * number. encode divides that number by 58 repeatedly, and decode multiplies back digit by digit.
 * Leading zero bytes have no numeric value, so both directions count them separately. For example,
 * {0x00, 0x01} encodes to "12" and decodes back to the same two bytes.
 */
package com.dalleria.omnione.core.eoscommander.crypto.util;

import java.math.BigInteger;
import java.util.Arrays;

/**
 * Base58 text of byte arrays (Bitcoin alphabet, no checksum). Each leading zero byte is written as '1'.
 */
public final class Base58 {
    private static final char[] ALPHABET = "123456789ABCDEFGHJKLMNPQRSTUVWXYZabcdefghijkmnopqrstuvwxyz".toCharArray();
    /**
     * Maps a character code to its digit and is filled in the static block. A value of -1 marks a
     * character outside the alphabet. The table covers codes 0-127 only, so decode checks c < 128
     * before looking a character up.
     */
    private static final int[] INDEXES = new int[128];
    private static final BigInteger BASE = BigInteger.valueOf(58);

    static {
        Arrays.fill(INDEXES, -1);
        for (int i = 0; i < ALPHABET.length; i++) {
            INDEXES[ALPHABET[i]] = i;
        }
    }

    private Base58() {
    }

    public static String encode(byte[] input) {
        int zeros = 0;
        while (zeros < input.length && input[zeros] == 0) {
            zeros++;
        }
        StringBuilder sb = new StringBuilder();
        BigInteger value = new BigInteger(1, input);
        while (value.signum() > 0) {
            BigInteger[] qr = value.divideAndRemainder(BASE);
            sb.append(ALPHABET[qr[1].intValue()]);
            value = qr[0];
        }
        for (int i = 0; i < zeros; i++) {
            sb.append(ALPHABET[0]);
        }
        // Digits were appended least significant first and the '1's last, so a single reverse puts
        // them in reading order.
        return sb.reverse().toString();
    }

    /**
     * @throws IllegalArgumentException on a character outside the alphabet
     */
    public static byte[] decode(String input) {
        BigInteger value = BigInteger.ZERO;
        int zeros = 0;
        while (zeros < input.length() && input.charAt(zeros) == ALPHABET[0]) {
            zeros++;
        }
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            int digit = c < 128 ? INDEXES[c] : -1;
            if (digit < 0) {
                throw new IllegalArgumentException("invalid Base58 character '" + c + "' at " + i);
            }
            value = value.multiply(BASE).add(BigInteger.valueOf(digit));
        }
        byte[] body = value.signum() == 0 ? new byte[0] : value.toByteArray();
        // toByteArray adds a leading 0x00 sign byte when the top bit is set, so 255 gives {0x00,
        // 0xff}. That byte is dropped here, and the counted leading '1's come back as zero bytes.
        int skip = body.length > 0 && body[0] == 0 ? 1 : 0;
        byte[] out = new byte[zeros + body.length - skip];
        System.arraycopy(body, skip, out, zeros, body.length - skip);
        return out;
    }
}
