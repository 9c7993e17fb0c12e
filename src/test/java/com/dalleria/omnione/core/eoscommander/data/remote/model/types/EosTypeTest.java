/*
 * Checks EOS binary encoding: names pack into a 64-bit value at five bits per character and are
 * written little-endian, and lengths are varuint32 followed by the UTF-8 bytes.
 */
package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

class EosTypeTest {

    @Test
    void namesPackAsEosioU64() {
        // 'eosio' packs to 0x5530ea0000000000. Twelve 'z' fill 60 bits with ones and 'j' fills the
        // last four, setting all 64 bits, which is -1 as a signed long.
        assertEquals(6138663577826885632L, TypeName.toLong("eosio"));
        assertEquals(0L, TypeName.toLong(""));
        assertEquals("", TypeName.toText(0L));
        assertEquals(-1L, TypeName.toLong("zzzzzzzzzzzzj"));
        assertEquals("omnione.ent", new TypeName("omnione.ent").toString());
        EosByteWriter writer = new EosByteWriter();
        new TypeName("eosio").pack(writer);
        assertEquals("0000000000ea3055", HexUtils.toHex(writer.toBytes()));
    }

    @Test
    void lengthsAreVaruint32AndStringsUtf8() throws Exception {
        EosByteWriter writer = new EosByteWriter();
        // 300 is 0b10_0101100: the low seven bits with the continue bit set give 0xac, then 0x02.
        // 'hé' is three UTF-8 bytes, so its length byte is 03.
        writer.putVariableUInt(300);
        writer.putString("h\u00e9");
        assertEquals("ac020368c3a9", HexUtils.toHex(writer.toBytes()));
        EosByteReader reader = new EosByteReader(writer.toBytes());
        assertEquals(300, reader.getVariableUint());
        assertEquals("h\u00e9", reader.getString());
        // Every byte has been consumed, so one more read must throw.
        assertThrows(EosType.InsufficientBytesException.class, reader::getByte);
    }
}
