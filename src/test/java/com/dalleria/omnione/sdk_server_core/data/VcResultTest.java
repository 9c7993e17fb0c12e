/*
 * Checks that a VcResult holding a W3C presentation survives a JSON round trip and still reads its
 * claim, that listing privacy by VC type prints no claim value, and that VcResultRestore keeps its
 * fields. w3cResult builds a presentation with one credential that has one claim of type "name".
 */
package com.dalleria.omnione.sdk_server_core.data;

import com.dalleria.omnione.core.data.iw.v2.VerifiablePresentation;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

class VcResultTest {

    private static VcResult w3cResult() {
        VerifiablePresentation vp = new VerifiablePresentation();
        vp.fromJson("{\"verifiableCredential\":[{\"id\":\"vc-1\",\"assertion\":{\"id\":\"person\"},"
                + "\"credentialSubject\":{\"privacyList\":[{\"type\":\"name\",\"value\":\"Alice Kim\"}]}}]}");
        // setVpComplete returns the VcResult itself, so it can be returned directly.
        return new VcResult().setVpComplete(vp);
    }

    /** A W3C result read back from its JSON still reads its claims from the presentation. */
    @Test
    void w3cResultSurvivesJson() {
        VcResult back = new VcResult();
        // Round trip: the presentation-backed result is written to JSON, then read into a fresh
        // VcResult.
        back.fromJson(w3cResult().toJson());
        assertEquals("Alice Kim", back.getPrivacyList().get(0).getValue());
        assertEquals("Alice Kim", back.getPrivacyByTypeCode("name"));
    }

    @Test
    void privacyListByVcTypePrintsNoClaim() {
        // Output is captured into a buffer and restored in finally, even if the assertion throws,
        // so later tests print normally.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            assertEquals(1, w3cResult().getPrivacyListByVcType().size());
        } finally {
            System.setOut(out);
        }
        // Checked after System.out is restored, against everything printed during the call.
        assertFalse(printed.toString().contains("Alice Kim"));
    }

    @Test
    void restoreResultKeepsTheVcJson() {
        VcResultRestore restore = new VcResultRestore();
        restore.fromJson("{\"nonce\":\"n1\",\"encVcJson\":\"enc\",\"vcJson\":\"{}\"}");
        assertEquals("enc", restore.getEncVcJson());
        assertEquals("{}", restore.getVcJson());
    }
}
