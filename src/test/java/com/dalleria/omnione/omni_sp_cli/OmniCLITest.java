/*
 * Runs the CLI's main inside the test JVM, with standard output captured and standard input
 * replaced by one password line. Each test then checks what a command printed, wrote to files, or
 * left in static fields. Static state that a command changes is restored in finally blocks so
 * later tests start from known values.
 */
package com.dalleria.omnione.omni_sp_cli;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.util.GDPBase58;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.omni_sp_cli.command.Omni;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * {@code omni-cli} run through its {@code main}, as a user runs it.
 */
class OmniCLITest {

    @TempDir
    Path dir;

    /**
     * Both streams are put back in finally even when main throws. The captured text is returned
     * only after that.
     */
    private static String run(String... args) {
        PrintStream out = System.out;
        InputStream in = System.in;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        // Only one line is available on input, so one prompt can read "pw" and any later read
        // finds end of stream.
        System.setIn(new ByteArrayInputStream("pw\n".getBytes(StandardCharsets.UTF_8)));
        try {
            OmniCLI.main(args);
        } finally {
            System.setOut(out);
            System.setIn(in);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }

    @Test
    void createKeyPrintsAMatchingKeyPair() {
        // The output is split on any line break. Only the last four lines are used: the private
        // key, the public key, and the base58 forms of the private and public key bytes.
        String[] lines = run("keymanager", "createkey").trim().split("\\R");
        int n = lines.length;
        // The key is rebuilt from the printed private key, so the other three lines must derive
        // from it.
        EosPrivateKey privateKey = new EosPrivateKey(lines[n - 4]);
        assertEquals(lines[n - 3], privateKey.getPublicKey().toString());
        assertEquals(lines[n - 2], GDPBase58.encode(privateKey.getBytes()));
        assertEquals(lines[n - 1], GDPBase58.encode(privateKey.getPublicKey().getBytes()));
    }

    @Test
    void readTimeoutOptionReachesTheHttpClient() {
        // READ_TIMEOUT is a mutable static field, so its value is saved and restored so other
        // tests keep the default.
        int before = HttpClient.READ_TIMEOUT;
        try {
            run("--read_timeout", "1234", "keymanager", "createkey");
            assertEquals(1234, HttpClient.READ_TIMEOUT);
        } finally {
            HttpClient.READ_TIMEOUT = before;
        }
    }

    @Test
    void createWithRemoveDeletesTheOldDidFile() throws Exception {
        Path old = dir.resolve("old.did");
        Files.writeString(old, "stale");
        // The command is run with -r and the seed path whose .did file already holds stale text.
        run("did", "create", "-r", "-s", dir.resolve("old").toString(), "-m", dir.resolve("w").toString(), "-p", "-i", "key1");
        // The assertion passes if the old file is gone or no longer holds the stale text.
        assertFalse(Files.exists(old) && Files.readString(old).equals("stale"));
    }

    @Test
    void debugPrintOfTheCommandHidesThePassword() {
        String w = dir.resolve("w").toString();
        String d = dir.resolve("d").toString();
        try {
            for (String[] args : new String[][] {
                    {"-d", "did", "removekey", "-i", "k1", "-f", d, "-m", w, "-p"},
                    {"-d", "did2", "create", "-i", "k1", "-s", d, "-m", w, "-p"},
                    {"-d", "did2", "addkey", "-i", "k1", "--keymethod", "1", "-f", d, "-m", w, "-p"}}) {
                Omni.debug = false; // a static flag the previous run left set
                // The output must not contain the password text for any of the three commands. The
                // failure message names the group and the command.
                assertFalse(run(args).contains("p, w"), args[1] + " " + args[2]);
            }
        } finally {
            Omni.debug = false;
        }
    }

    @Test
    void contractConversionFillsTheMissingMembers() throws Exception {
        Path doc = dir.resolve("doc.did");
        // The input has one verification method that carries only publicKeyBase58.
        Files.writeString(doc, "{\"id\":\"did:x:1\",\"verificationMethod\":[{\"id\":\"did:x:1#k\",\"publicKeyBase58\":\"abc\"}]}");
        // The conversion writes back to the same file, which is reread below.
        run("did2", "conv", "-f", doc.toString(), "--contract");
        JsonObject converted = JsonParser.parseString(Files.readString(doc)).getAsJsonObject();
        JsonObject key = converted.getAsJsonArray("verificationMethod").get(0).getAsJsonObject();
        assertEquals("abc", key.get("publicKeyBase58").getAsString());
        // The converted key keeps its base58 value and gains publicKey, status and controller
        // members.
        assertTrue(key.has("publicKey") && key.has("status") && key.has("controller"));
        assertTrue(converted.getAsJsonObject("proof").has("signatureValue"));
        // The service and proofs arrays are added empty.
        assertEquals(0, converted.getAsJsonArray("service").size());
        assertEquals(0, converted.getAsJsonArray("proofs").size());
    }
}
