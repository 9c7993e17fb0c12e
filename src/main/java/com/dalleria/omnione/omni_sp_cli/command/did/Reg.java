/*
 * Registers a DID document with a node API server and holds the decode helper that Find also calls
 * for its field names and messages. call posts the raw contents of didFile to serverUrl followed
 * by subUrl, reads the decoded boolean field from the JSON reply, prints it and copies it into
 * result. An HttpException is reported and leaves result false; other failures propagate out of
 * call.
 */
package com.dalleria.omnione.omni_sp_cli.command.did;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;

import java.io.File;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "reg",
    mixinStandardHelpOptions = true,
    version = "OmniOne SP CLI Version 1.0.3",
    description = {"DID Document Reg Server"})
public class Reg implements Callable<Void> {

    @CommandLine.Option(names = {"-u", "--serverurl"}, required = true, description = "DID Document reg Node Api Server url")
    public String serverUrl;

    @CommandLine.Option(names = {"--didregsuburl"}, required = false, description = "Sub URL", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "/omniapi/did/reg")
    public String subUrl;

    @CommandLine.Option(names = {"-f", "--didfile"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did", description = "DID Document file path")
    public File didFile;

    public boolean result = false;

    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            HttpClient httpClient = new HttpClient();
            // The file text is sent as is, without being parsed, so the server receives exactly
            // the stored document.
            JsonObject retMsg = gson.fromJson(httpClient.send(serverUrl + subUrl, CommandUtils.readFileToString(didFile)) , JsonObject.class);
            boolean state = retMsg.get(Did.decode("")).getAsBoolean();
            System.out.println(Create.decode("") + state);
            // Unlike Find, result mirrors the server's state directly, including a false state.
            result = state;            
        } catch(HttpException e) {
            System.out.println(Did.decode("") + e.getErrorMsg());
        }
        return null;
    }

    @Override
    public String toString() {
        // Joins the option values between decoded labels.
        return Create.decode("") + serverUrl + Did.decode("") + subUrl + Create.decode("") + didFile + Did.decode("");
    }

    /**
     * Restores an obfuscated string: characters are XOR-ed from the end
     * of the string with two alternating keys.
     */
    public static String decode(String encoded) {
        int base = 4 << 4;
        int length = encoded.length();
        char[] chars = new char[length];
        int secondKey = 5 << 4 ^ 4 << 1;
        int index;
        int next = index = length - 1;
        int firstKey = 4 << 4 ^ (3 << 2 ^ 3);
        // The loop walks from the last index toward 0 in steps of two, XOR-ing the current index
        // with firstKey and the one before it with secondKey; for length 3, indices 2 and 0 take
        // firstKey and index 1 takes secondKey.
        for (; next >= 0; next = index) {
            int position = index;
            char current = encoded.charAt(position);
            index--;
            chars[position] = (char) (current ^ firstKey);
            // For odd lengths the final firstKey step lands on index 0, and this break stops
            // before a secondKey step at index -1.
            if (index < 0) {
                break;
            }
            int previous = index;
            index--;
            chars[previous] = (char) (encoded.charAt(previous) ^ secondKey);
        }
        // The output has the same length as the input, since each character maps to exactly one
        // character.
        return new String(chars);
    }

    // decryptString and decodeString are aliases that return exactly what decode returns.
    public static String decryptString(String s) { return decode(s); }

    public static String decodeString(String s) { return decode(s); }
}
