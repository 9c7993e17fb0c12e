package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

/**
 * An EOSIO name: up to 12 characters of ".12345a-z" (5 bits each) and a 13th of ".12345a-j" (4 bits),
 * packed into a u64, first character in the high bits. "" is 0.
 */
public class TypeName implements EosType.Packer, EosType.Unpacker {
    private static final String CHARMAP = ".12345abcdefghijklmnopqrstuvwxyz";

    private long value;

    public TypeName() {
    }

    public TypeName(String name) {
        this.value = toLong(name);
    }

    public TypeName(long value) {
        this.value = value;
    }

    /** @return the u64 value (as a signed long) */
    public long getValue() {
        return value;
    }

    private static long charToSymbol(char c) {
        if (c >= 'a' && c <= 'z') {
            // 'a'-'z' map to 6-31 and '1'-'5' to 1-5, their positions in CHARMAP; '.' and anything
            // else is 0.
            return (c - 'a') + 6;
        }
        if (c >= '1' && c <= '5') {
            return (c - '1') + 1;
        }
        return 0;
    }

    /** @return the u64 of a name text; characters outside the name alphabet count as '.' */
    public static long toLong(String name) {
        long result = 0;
        int len = name.length();
        // Only the first 13 characters are read; the rest are ignored.
        for (int i = 0; i <= 12 && i < len; i++) {
            long c = charToSymbol(name.charAt(i));
            if (i < 12) {
                // Character i takes the 5 bits below the previous one from the top: i = 0 is bits
                // 59-63, i = 11 bits 4-8; "a" gives 6 << 59.
                result |= (c & 0x1f) << (64 - 5 * (i + 1));
            } else {
                // Only 4 bits remain, so a 13th letter after 'j' does not fit: 'k' (16) becomes 0.
                result |= c & 0x0f;
            }
        }
        return result;
    }

    /** @return the name text of a u64, trailing dots left out */
    public static String toText(long value) {
        char[] str = new char[13];
        long tmp = value;
        for (int i = 0; i <= 12; i++) {
            // Reads the 13th character first from the low 4 bits, then 5 bits per character
            // upward, filling the array from the end.
            char c = CHARMAP.charAt((int) (tmp & (i == 0 ? 0x0f : 0x1f)));
            str[12 - i] = c;
            // Unsigned shift, so names with the top bit set bring in no sign bits.
            tmp >>>= (i == 0 ? 4 : 5);
        }
        int end = 13;
        // Trailing dots are dropped, so 0 gives "".
        while (end > 0 && str[end - 1] == '.') {
            end--;
        }
        return new String(str, 0, end);
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putLongLE(value);
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        value = reader.getLongLE();
    }

    @Override
    public String toString() {
        return toText(value);
    }
}
