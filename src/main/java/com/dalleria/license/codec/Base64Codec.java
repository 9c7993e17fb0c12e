/*
 * Converts between raw bytes and standard Base64 text that uses the A–Z, a–z, 0–9, '+', '/'
 * alphabet with '=' padding. encode takes the input 3 bytes at a time and writes 4 characters per
 * group, then pads the final partial group. decode reverses this with a 128-entry reverse table
 * built once in the static initializer, sizing its output from the padding before filling it. Both
 * methods are static, share only the two tables, and report malformed or empty decode input
 * through LicenseException codes.
 */
package com.dalleria.license.codec;

import com.dalleria.license.error.LicenseException;

public final class Base64Codec {
    /**
     * Indexed by a 6-bit value from 0 to 63, giving its Base64 character; for example, 26 gives
     * 'a'.
     */
    public static final byte[] encodingTable =
    {
        (byte)'A', (byte)'B', (byte)'C', (byte)'D', (byte)'E',
        (byte)'F', (byte)'G', (byte)'H', (byte)'I', (byte)'J',
        (byte)'K', (byte)'L', (byte)'M', (byte)'N', (byte)'O',
        (byte)'P', (byte)'Q', (byte)'R', (byte)'S', (byte)'T',
        (byte)'U', (byte)'V', (byte)'W', (byte)'X', (byte)'Y',
        (byte)'Z', (byte)'a', (byte)'b', (byte)'c', (byte)'d',
        (byte)'e', (byte)'f', (byte)'g', (byte)'h', (byte)'i',
        (byte)'j', (byte)'k', (byte)'l', (byte)'m', (byte)'n',
        (byte)'o', (byte)'p', (byte)'q', (byte)'r', (byte)'s',
        (byte)'t', (byte)'u', (byte)'v', (byte)'w', (byte)'x',
        (byte)'y', (byte)'z', (byte)'0', (byte)'1', (byte)'2',
        (byte)'3', (byte)'4', (byte)'5', (byte)'6', (byte)'7',
        (byte)'8', (byte)'9', (byte)'+', (byte)'/'
    };

    private static final byte[] decodingTable;
    static {
        // Sized 128 so any ASCII byte can index it, and characters outside the alphabet keep the
        // default 0. A byte with the high bit set is negative as an index and throws
        // ArrayIndexOutOfBoundsException in decode.
        decodingTable = new byte[128];
        for (int i = 'A'; i <= 'Z'; i++) {
            // 'C' (67) minus 'A' (65) gives 2.
            decodingTable[i] = (byte)(i - 'A');
        }
        for (int i = 'a'; i <= 'z'; i++) {
            // Offset by 26, so 'a' maps to 26 and 'z' to 51.
            decodingTable[i] = (byte)(i - 'a' + 26);
        }
        for (int i = '0'; i <= '9'; i++) {
            // Offset by 52, so '0' maps to 52 and '9' to 61.
            decodingTable[i] = (byte)(i - '0' + 52);
        }
        decodingTable['+'] = 62;
        decodingTable['/'] = 63;
    }

    public static byte[] decode(String data)
        throws LicenseException
    {
        // A null or empty string returns null here, whereas the byte overload would throw code
        // -203. getBytes uses the platform default charset.
        if (data != null && data.length() > 0) {
            return decode(data.getBytes());
        }
        else {
            return null;
        }
    }

    public static byte[] decode(byte[] data)
        throws LicenseException
    {
        if (data != null && data.length > 0) {
            // The input must consist of whole 4-character quanta, otherwise error code -202 is
            // raised.
            if (data.length % 4 != 0) {
                throw new LicenseException(-202);
            }
            int len = data.length;
            byte[] out;
            // "xx==" means the last quantum carries one byte. For "QUJDRA==" (len 8) the size is
            // (2-1)*3+1 = 4 bytes.
            if (data[len-2] == '=') {
                out = new byte[((len/4)-1)*3+1];
            }
            else if (data[len-1] == '=') {
                out = new byte[((len/4)-1)*3+2];
            }
            else {
                out = new byte[(len/4)*3];
            }
            int oi = 0, ii = 0;
            byte i0, i1, i2, i3;
            // Decodes every quantum except the last, whose padding changes its byte count. With
            // len 8 the loop runs once (ii goes from 0 to 4, and 4 < 4 fails).
            while (ii < len-4) {
                i0 = decodingTable[data[ii++]];
                i1 = decodingTable[data[ii++]];
                i2 = decodingTable[data[ii++]];
                i3 = decodingTable[data[ii++]];
                // Four 6-bit values pack into three bytes: all of i0 plus the top 2 bits of i1,
                // then the low 4 bits of i1 plus the top 4 bits of i2, then the low 2 bits of i2
                // plus i3. The byte cast drops bits shifted above 8.
                out[oi++] = (byte)((i0 << 2) | (i1 >> 4));
                out[oi++] = (byte)((i1 << 4) | (i2 >> 2));
                out[oi++] = (byte)((i2 << 6) | i3);
            } // end while
            // Writes the final quantum's bytes at the tail of out, matching the sizes chosen
            // above.
            if (data[len-2] == '=') {
                i0 = decodingTable[data[len-4]];
                i1 = decodingTable[data[len-3]];
                out[out.length-1] = (byte)((i0 << 2) | (i1 >> 4));
            }
            else if (data[len-1] == '=') {
                i0 = decodingTable[data[len-4]];
                i1 = decodingTable[data[len-3]];
                i2 = decodingTable[data[len-2]];
                out[out.length-2] = (byte)((i0 << 2) | (i1 >> 4));
                out[out.length-1] = (byte)((i1 << 4) | (i2 >> 2));
            }
            else {
                i0 = decodingTable[data[len-4]];
                i1 = decodingTable[data[len-3]];
                i2 = decodingTable[data[len-2]];
                i3 = decodingTable[data[len-1]];
                out[out.length-3] = (byte)((i0 << 2) | (i1 >> 4));
                out[out.length-2] = (byte)((i1 << 4) | (i2 >> 2));
                out[out.length-1] = (byte)((i2 << 6) | i3);
            }
            return out;
        }
        else {
            // Unlike the String overload, null or empty bytes throw code -203 instead of returning
            // null.
            throw new LicenseException(-203);
        }
    }

    /**
     * Base64 Encode
     *
     * @param 	data 			: 평문
     * @return	byte[] 			: encoding 된 바이트 배열 (Base64)
     */
    public static byte[] encode(byte[] data)
    {
        byte[] out;
        // Null or empty input returns null instead of an empty array.
        if (data != null && data.length > 0) {
            int di = 0, oi = 0;
            // The number of trailing bytes (0, 1 or 2) that do not fill a 3-byte group.
            int dleft = data.length % 3;
            if (dleft == 0) {
                // Exact groups only: 6 bytes give 8 characters.
                out = new byte[(4*data.length)/3];
            }
            else {
                // A partial group rounds up to a full quantum: 4 bytes give 4*(1+1) = 8
                // characters.
                out = new byte[4*((data.length/3)+1)];
            }
            int end = data.length - dleft;
            int i0, i1, i2;
            while (di < end) {
                // Masking with 0xff turns negative bytes into 0–255, so sign bits do not leak into
                // the shifted 6-bit indexes.
                i0 = data[di++] & 0xff;
                i1 = data[di++] & 0xff;
                i2 = data[di++] & 0xff;
                // Splits the 24 bits of i0, i1 and i2 into four 6-bit table indexes.
                out[oi++] = encodingTable[(i0 >>> 2) & 0x3f];
                out[oi++] = encodingTable[((i0 << 4) | (i1 >>> 4)) & 0x3f];
                out[oi++] = encodingTable[((i1 << 2) | (i2 >>> 6)) & 0x3f];
                out[oi++] = encodingTable[i2 & 0x3f];
            }
            switch (dleft) {
                case 1:
                    i0 = data[data.length - 1] & 0xff;
                    out[oi++] = encodingTable[(i0 >>> 2) & 0x3f];
                    // One leftover byte gives 8 bits: the first character takes 6 of them and the
                    // second takes the remaining 2 followed by four zero bits. Two '=' then
                    // complete the quantum.
                    out[oi++] = encodingTable[(i0 << 4) & 0x3f];
                    out[oi++] = '=';
                    out[oi++] = '=';
                    break;
                case 2:
                    i0 = data[data.length - 2] & 0xff;
                    i1 = data[data.length - 1] & 0xff;
                    out[oi++] = encodingTable[(i0 >>> 2) & 0x3f];
                    out[oi++] = encodingTable[((i0 << 4) | (i1 >>> 4)) & 0x3f];
                    out[oi++] = encodingTable[(i1 << 2) & 0x3f];
                    // Two leftover bytes give 16 bits spread over three characters plus one '='.
                    // oi is not advanced because this is the last slot.
                    out[oi] = '=';
            }
        }
        else {
            return null;
        }
        return out;
    }
}
