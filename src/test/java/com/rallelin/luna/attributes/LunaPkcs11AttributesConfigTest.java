/*
 * Feeds LunaPkcs11AttributesConfig a small config with a comment line and blank lines after each
 * entry. It then reads back one boolean and one long attribute to show that both entries were
 * parsed.
 */
package com.rallelin.luna.attributes;

import org.junit.jupiter.api.Test;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class LunaPkcs11AttributesConfigTest {

    /**
     * The numeric arguments are the keys used to query the config. The expected values are the
     * ones written in the text: 0 reads as false and 32 as 32.
     */
    @Test
    void blankLinesBetweenAndAfterEntriesAreSkipped() throws IOException {
        String cfg = "# key attributes\nCKM_ECDSA_KEY_PAIR_GEN.private(CKA_EXTRACTABLE=0)\n\n"
                + "CKM_AES_KEY_GEN.secret(CKA_VALUE_LEN=32)\n\n";
        LunaPkcs11AttributesConfig config = new LunaPkcs11AttributesConfig();
        config.parseConfig(new ByteArrayInputStream(cfg.getBytes(StandardCharsets.US_ASCII)));
        assertFalse(config.getAttributes(4160L).getBooleanAttribute(LunaPkcs11Attributes.PRIVATE, 354L));
        assertEquals(32L, config.getAttributes(4224L).getLongAttribute(LunaPkcs11Attributes.SECRET, 353L));
    }
}
