/*
 * Tests the parts the licence checker builds on, one layer at a time: the JSON parser's part
 * readers on the fixture, the schema and host validators with their error codes, the base64 codec
 * against the JDK encoder, and two command-line mains whose output is captured. Each validator is
 * called directly, so each assertion pins the code for one rule without going through the whole
 * check.
 */
package com.dalleria.license;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalleria.license.codec.Base64Codec;
import com.dalleria.license.config.SampleLicenseData;
import com.dalleria.license.error.LicenseException;
import com.dalleria.license.model.NodeLicense;
import com.dalleria.license.model.ProductLicense;
import com.dalleria.license.validation.LicenseJsonParser;
import com.dalleria.license.validation.LicenseValidator;
import com.dalleria.license.validation.NetworkInfo;
import com.google.gson.JsonObject;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import org.junit.jupiter.api.Test;

/** The licence rules behind the integrity check, on SampleLicenseData.testdata. */
class LicenseRulesTest {

    private final LicenseJsonParser parser = new LicenseJsonParser();
    private final LicenseValidator validator = new LicenseValidator();

    /** The fixture's single top-level member, taken without naming it. */
    private JsonObject licenceObject() {
        JsonObject json = parser.getJsonObject(SampleLicenseData.testdata);
        // The fixture has one top-level member, so its first entry is the licence object, whatever
        // its name.
        return json.entrySet().iterator().next().getValue().getAsJsonObject();
    }

    @Test
    void parseLicenseDataStopsAtTheBlankMemberName() {
        // RSLicenseChecker.java:103 looks the licence up under a hidden (blank) member name
        assertEquals(-100, new RSLicenseChecker().parseLicenseData(SampleLicenseData.testdata));
    }

    @Test
    void partParsersReadTheFixture() {
        JsonObject licence = licenceObject();
        // The part readers give the product fields, a node-locked CPU count and nine MAC entries,
        // a floating user count held as a string, two feature names, and a null extension part.
        ProductLicense info = parser.getLicenseInfoPart(licence);
        assertEquals("OneGuard", info.getProductNm());
        assertEquals("1.0.0.1", info.getProductVersion());
        assertEquals("ABEAABYUESASEQ", info.getSiteCode());

        NodeLicense schema = parser.getLicenseSchemaPart(licence);
        assertEquals("4", schema.getNodeLocked().getCpuCoreCount());
        assertEquals(9, schema.getNodeLocked().getMac().size());
        assertEquals("200000", schema.getFloating().getUserCount());

        assertEquals(List.of("mVaccine", "FIDO"), parser.getFeaturePart(licence).getFeatureNameList());
        assertNull(parser.getExtentionPart(licence));
    }

    @Test
    void schemaValidationNamesTheFirstMissingField() {
        ProductLicense info = parser.getLicenseInfoPart(licenceObject());
        String[] fields = {info.getProductNm(), info.getSiteName(), info.getSiteCode(), info.getLicenseCode(),
                info.getIssuer(), info.getIssuedDate(), info.getLicenseType(), info.getExpireDate()};
        // codes[i] is the error expected when fields[i] alone is blank. The order follows the
        // arguments of chkSchemaValidation, not the code values; for example, a blank site name
        // (index 1) gives -102.
        int[] codes = {-104, -102, -103, -106, -108, -109, -105, -107};
        assertEquals(0, schema(fields));
        for (int i = 0; i < fields.length; i++) {
            // Cloning on each round blanks one field at a time, so each assertion isolates a
            // single rule. A single space is enough to count as missing, and the message names the
            // index that failed.
            String[] blanked = fields.clone();
            blanked[i] = " ";
            assertEquals(codes[i], schema(blanked), "field " + i);
        }
    }

    private int schema(String[] f) {
        return validator.chkSchemaValidation(f[0], f[1], f[2], f[3], f[4], f[5], f[6], f[7]);
    }

    @Test
    void hostValidators() {
        // Zero cores passes and a negative count gives -304. A null MAC list gives -301, an empty
        // IP list -302, a null OS name -310 and a null expiry date -101, while the loopback
        // address passes.
        assertEquals(0, validator.chkCpuCoreCntValidation(0));
        assertEquals(-304, validator.chkCpuCoreCntValidation(-371));
        assertEquals(-301, validator.chkMacValidation(null));
        assertEquals(-302, validator.chkIpValidation(List.of()));
        assertEquals(0, validator.chkIpValidation(List.of("127.0.0.1")));
        assertEquals(-310, validator.chkOsNameValidation(null));
        assertEquals(-101, validator.chkExpiredDateValidation(null));
    }

    @Test
    void hostValidatorsStopAtHiddenStrings() {
        // DateUtil2.java:16 date pattern, NetworkInfo.java:24 MAC format, SystemInfo.java:8 OS property key
        assertEquals(-308, validator.chkExpiredDateValidation("20991231"));
        // Well-formed values still fail: the date above yields -308, this hyphenated MAC -352 and
        // the OS name below -354.
        assertEquals(-352, validator.chkMacValidation(List.of("00-00-00-00-00-01")));
        assertEquals(-354, validator.chkOsNameValidation(List.of("linux")));
    }

    @Test
    void base64CodecIsStandardBase64() throws Exception {
        // Inputs of 3, 4 and 5 bytes end with no padding, two '=' and one '=' respectively, and
        // the full fixture is checked too. encode must match the JDK byte for byte, and decode
        // must undo it.
        for (String s : new String[] {"abc", "abcd", "abcde", SampleLicenseData.testdata}) {
            byte[] data = s.getBytes(StandardCharsets.UTF_8);
            byte[] encoded = Base64.getEncoder().encode(data);
            assertArrayEquals(encoded, Base64Codec.encode(data));
            assertArrayEquals(data, Base64Codec.decode(new String(encoded, StandardCharsets.US_ASCII)));
        }
        // Three characters is not a valid base64 length and gives -202. An empty byte array on the
        // byte overload gives a separate code, -203.
        assertEquals(-202, codeOf(() -> Base64Codec.decode("abc")));
        assertEquals(-203, codeOf(() -> Base64Codec.decode(new byte[0])));
    }

    private interface Call { void run() throws LicenseException; }

    /**
     * Returns the LicenseException code, or 0 when the call completes, so a call that returns
     * normally reads the same as code 0.
     */
    private static int codeOf(Call call) {
        try {
            call.run();
        } catch (LicenseException e) {
            return e.getErrCode();
        }
        return 0;
    }

    @Test
    void mainsPrint() {
        String[] version = runMain(() -> RSLicenseSDKVersion.main(new String[0]));
        // The version main prints exactly one line, and that line is empty.
        assertArrayEquals(new String[] {""}, version); // hidden version text
        String[] network = runMain(() -> NetworkInfo.main(new String[0]));
        // NetworkInfo.main prints two lines, and the second must list the loopback address, so
        // this test relies on the host reporting 127.0.0.1.
        assertEquals(2, network.length);
        assertTrue(network[1].contains("127.0.0.1"), network[1]);
    }

    private static String[] runMain(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Autoflush, plus restoring System.out in finally, keeps later tests printing to the
        // console even if a main throws. String.lines drops a final newline, so output of "\n"
        // becomes one empty element.
        System.setOut(new PrintStream(buf, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return buf.toString().lines().toArray(String[]::new);
    }
}
