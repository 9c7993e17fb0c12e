/*
 * Checks that RSLicenseChecker turns every licence input away and pins the negative code that each
 * kind of input yields, so a change in how far the checker gets before refusing shows up as a
 * changed number. Inputs are written to a JUnit temporary file or passed as text. The base64 of
 * the sample fixture yields -204, which genLicenseWithIntegrity also returns.
 */
package com.dalleria.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dalleria.license.config.SampleLicenseData;
import com.dalleria.license.validation.LicenseValidator;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The licence check refuses every licence: this build holds no key. */
class LicenseCheckTest {

    /**
     * The fixture is encoded as UTF-8 and then as standard base64, the form in which the checker
     * reads licence files and text.
     */
    private static final String SAMPLE_B64 =
            Base64.getEncoder().encodeToString(SampleLicenseData.testdata.getBytes(StandardCharsets.UTF_8));

    @TempDir
    Path dir;

    /**
     * Overwrites the same file in the per-test temporary directory on each call, so each check
     * sees only the content just written.
     */
    private int checkFile(String content) throws Exception {
        Path file = Files.writeString(dir.resolve("licence.lic"), content);
        return new RSLicenseChecker().checkLicenseFile(file.toString());
    }

    @Test
    void licenceFileIsRefusedWithTheCheckersCodes() throws Exception {
        // A missing file and an empty file give -1. Text that is not valid base64 ('abc', three
        // characters) gives -202. Valid base64 of 32 zero bytes gives -201, and only the encoded
        // fixture gives -204.
        assertEquals(-1, new RSLicenseChecker().checkLicenseFile(dir.resolve("nonexistent").toString()));
        assertEquals(-1, checkFile(""));
        assertEquals(-202, checkFile("abc"));
        assertEquals(-201, checkFile(Base64.getEncoder().encodeToString(new byte[32])));
        assertEquals(-204, checkFile(SAMPLE_B64));
    }

    @Test
    void licenceTextIsRefusedWithTheCheckersCodes() {
        RSLicenseChecker checker = new RSLicenseChecker();
        assertEquals(-1, checker.checkLicenseData(""));
        // A leading space and a trailing newline leave the result at -204, the same as the file
        // form. getLicenseData reports the code as a string rather than an int.
        assertEquals(-204, checker.checkLicenseData(" " + SAMPLE_B64 + "\n"));
        assertEquals("-204", checker.getLicenseData(SAMPLE_B64));
    }

    @Test
    void noLicenceCanBeIssued() {
        assertEquals("-204", new LicenseValidator().genLicenseWithIntegrity(0, SampleLicenseData.testdata));
    }
}
