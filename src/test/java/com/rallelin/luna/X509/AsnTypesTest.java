/*
 * Checks three behaviours of the ASN.1 types: AsnGeneralizedTime encoding under a non-Latin
 * default locale, AsnGeneralizedTime decoding back to a Date, and each AsnOctetString keeping its
 * own tag. Encoding is observed by overriding Initialize in an anonymous subclass, which
 * EncodeValue calls with the encoded value bytes.
 */
package com.rallelin.luna.X509;

import org.junit.jupiter.api.Test;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Locale;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class AsnTypesTest {

    // 2024-03-05 07:08:09.123 GMT
    private static final Date WHEN = new Date(1709622489123L);

    /**
     * The one-element array lets the anonymous class hand the bytes out, since captured locals
     * must be effectively final.
     */
    private static byte[] encode(Date d) {
        byte[][] out = new byte[1][];
        new AsnGeneralizedTime(d) {
            @Override
            protected void Initialize(byte[] value) { out[0] = value; }
        }.EncodeValue();
        return out[0];
    }

    @Test
    void generalizedTimeWritesAsciiDigitsUnderAnyDefaultLocale() {
        Locale saved = Locale.getDefault();
        // Formatting under ar-EG can produce Arabic-Indic digits. The expected text uses ASCII
        // digits and has no fraction, so the 123 ms of WHEN are dropped.
        Locale.setDefault(Locale.forLanguageTag("ar-EG"));
        try {
            assertEquals("20240305070809Z", new String(encode(WHEN), StandardCharsets.UTF_8));
        } finally {
            Locale.setDefault(saved);
        }
    }

    @Test
    void generalizedTimeDecodesToTheWholeEncodedSecond() {
        // Decoding yields 1709622489000, which is WHEN with its 123 ms removed, because the
        // encoded text holds only whole seconds.
        AsnGeneralizedTime t = new AsnGeneralizedTime();
        t.DecodeValue("20240305070809Z".getBytes(StandardCharsets.US_ASCII), null);
        assertEquals(1709622489000L, t.mDate.getTime());
    }

    /**
     * Building an AsnOctetString with tag 0x05 must not change the tag of an instance made
     * earlier, so printable still reports 0x13 afterwards.
     */
    @Test
    void octetStringTagBelongsToItsOwnInstance() {
        AsnOctetString plain = new AsnOctetString();
        AsnOctetString printable = new AsnPrintableString();
        assertArrayEquals(new byte[] {0x04}, plain.SubclassTag());
        assertArrayEquals(new byte[] {0x13}, printable.SubclassTag());
        assertArrayEquals(new byte[] {0x05}, new AsnOctetString((byte) 0x05).SubclassTag());
        assertArrayEquals(new byte[] {0x13}, printable.SubclassTag());
    }
}
