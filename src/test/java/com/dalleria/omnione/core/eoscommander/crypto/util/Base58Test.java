/*
 * Checks Base58 on one worked value: each leading zero byte becomes '1', and the remaining 0x01ff
 * = 511 = 8·58 + 47 gives the digits '9' and 'p'. Empty text decodes to empty, and 'l' and '0',
 * which are absent from the alphabet, are refused.
 */
package com.dalleria.omnione.core.eoscommander.crypto.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class Base58Test {

    @Test
    void leadingZeroBytesBecomeOnesAndBadCharacterIsRefused() {
        byte[] data = {0, 0, 0x01, (byte) 0xff};
        assertEquals("119p", Base58.encode(data));
        assertArrayEquals(data, Base58.decode("119p"));
        assertArrayEquals(new byte[0], Base58.decode(""));
        assertThrows(IllegalArgumentException.class, () -> Base58.decode("11l0"));
    }
}
