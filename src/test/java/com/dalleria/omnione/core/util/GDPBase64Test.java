/*
 * Checks GDPBase64's URL-safe encoding and that decoding accepts the text with or without padding.
 */
package com.dalleria.omnione.core.util;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class GDPBase64Test {

    @Test
    void urlAlphabetAndDecodeWithOrWithoutPadding() {
        byte[] data = {(byte) 0xfb, (byte) 0xff, 0x01, 0x02};
        String text = GDPBase64.encodeUrlString(data);
        // Four bytes give six characters with no = padding; the 6-bit values 62 and 63 from 0xfb
        // 0xff appear as - and _.
        assertEquals("-_8BAg", text);
        assertArrayEquals(data, GDPBase64.decodeUrl(text));
        assertArrayEquals(data, GDPBase64.decodeUrl(text + "=="));
    }
}
