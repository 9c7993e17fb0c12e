/*
 * Looks up a DID on a node API server and can save the DID document that comes back. call sends a
 * JSON object holding the DID under a decoded key to serverUrl followed by subUrl, then parses the
 * reply. Only when the reply's decoded boolean field is true does it print the pretty-printed
 * document and, unless onlyPrint is set, write it to didFile. The result field records whether
 * that whole path finished.
 */
package com.dalleria.omnione.omni_sp_cli.command.did;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "find",
    mixinStandardHelpOptions = true,
    version = "OmniOne SP CLI Version 1.0.3",
    description = {"DID Find Node Api Server"})
public class Find implements Callable<Void> {

    @CommandLine.Option(names = {"-u", "--serverurl"}, required = true, description = "Node Api Server url")
    public String serverUrl;

    @CommandLine.Option(names = {"--didfindsuburl"}, required = false, description = "Sub URL", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "/omniapi/did/find")
    public String subUrl;

    @CommandLine.Option(names = {"-d", "--did"}, required = true, description = "DID String")
    public String did;

    @CommandLine.Option(names = {"--onlyprint"}, required = false, description = "Only Print DID Document")
    public Boolean onlyPrint = false;

    @CommandLine.Option(names = {"-s", "--savefile"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did", description = "DID Document save file name")
    public File didFile;

    // Stays false on a false server state, an HTTP error or a failed file write; call returns null
    // on every path that does not throw, so callers read this field instead.
    public boolean result = false;

    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        try {
            HttpClient httpClient = new HttpClient();
            Map<String, String> map = new HashMap<String, String>();
            // The request body is a one-entry map, so gson.toJson produces a JSON object with a
            // single field whose name comes from Reg.decode.
            map.put(Reg.decode(""), did);

            // Only HttpException is caught below, so a reply without the state field makes get
            // return null, and the NullPointerException from getAsBoolean leaves call uncaught.
            JsonObject retMsg = gson.fromJson(httpClient.send(serverUrl + subUrl, gson.toJson(map)), JsonObject.class);
            boolean state = retMsg.get(CreateKey.decode("")).getAsBoolean();
            if (state) {
                String didDocument = retMsg.get(Reg.decode("")).getAsString();
                System.out.println(CreateKey.decode(""));
                System.out.println(CommandUtils.toPrettyFormat(didDocument));
                if (!onlyPrint) {
                    System.out.println(Reg.decode("") + didFile);
                    // A failed write returns early, before result is set, so result stays false
                    // even though the document was already printed.
                    if (!CommandUtils.writeFile(didFile, didDocument)) return null;
                }
                result = true;
            }
        } catch (HttpException e) {
            System.out.println(CreateKey.decode("") + e.getErrorMsg());
        }

        return null;
    }

    @Override
    public String toString() {
        // Joins the option values between decoded labels; onlyPrint is not included.
        return Reg.decode("") + serverUrl + CreateKey.decode("") + subUrl + Reg.decode("") + did + CreateKey.decode("") + didFile + Reg.decode("");
    }
}
