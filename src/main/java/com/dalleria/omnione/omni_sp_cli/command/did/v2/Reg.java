/*
 * Sends a DID document to a registration server in encrypted form. It unlocks a file-based
 * IWKeyManager and checks that keyId has a public key. It then reads the DID file, encrypts it
 * with rsaEncrypt using keyId and AES256, and posts the base64url text to serverUrl + subUrl. The
 * JSON reply is parsed, one boolean field is read from it, and that value is stored in result. Any
 * failure is printed and leaves result false.
 */
package com.dalleria.omnione.omni_sp_cli.command.did.v2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.util.GDPBase64;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.List;

import java.io.File;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "reg"
        , description = "DID2 Document Reg Server"
        , mixinStandardHelpOptions = true
        , version = "OmniOne SP CLI Version 1.0.3"
)
public class Reg implements Callable<Void> {

    @CommandLine.Option(names = {"-m", "--keymanager"}
            , required = false
            , showDefaultValue = CommandLine.Help.Visibility.ALWAYS
            , defaultValue = "omnione.wallet"
            , description = "keymanager file path")
    public String keyManagerFile;

    @CommandLine.Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true,
            description = "keymanager password")
    public char[] keyManagerPass;

    /**
     * The key must exist in the wallet; its absence is checked before any encryption.
     */
    @CommandLine.Option(names = {"-i", "--keyid"}, required = true, description = "encrypt keyId that exists in the wallet") public String keyId;
    @CommandLine.Option(names = {"-u", "--serverurl"}, required = true, description = "DID2 Document reg Node Api Server url") public String serverUrl;
    /**
     * Appended to serverUrl with no separator added, so the two must join into a valid address as
     * given.
     */
    @CommandLine.Option(names = "--didregsuburl"
            , required = false
            , description = "Sub URL"
            , showDefaultValue = CommandLine.Help.Visibility.ALWAYS
            , defaultValue = "/omniapi/did/v2/reg")
    public String subUrl;

    @CommandLine.Option(names = {"-f", "--didfile"}
            , required = false
            , showDefaultValue = CommandLine.Help.Visibility.ALWAYS
            , defaultValue = "omnione.did"
            , description = "DID Document file path")
    public File didFile;

    public boolean result = false;

    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        // Created outside the listener so onSuccess can use it to parse the server reply.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();

        try {
            // The manager is captured by the listener and used for both the key lookup and the
            // encryption.
            IWKeyManager keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);

            keyManager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
                @Override
                public void onSuccess() {
                    byte[] enDidDocumentBytes = null;
                    try {
                        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));

                        // A missing public key prints a message and returns before the file is
                        // read, so nothing is sent.
                        if ( keyManager.getPublicKey(keyId) == null ) {
                            System.out.println(keyId + com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));
                            return;
                        }

                        // The whole DID file is read as a string and turned into bytes with the
                        // platform default charset before encryption.
                        enDidDocumentBytes = keyManager.rsaEncrypt(keyId, CommandUtils.readFileToString(didFile).getBytes(), AESType.AES256);
                    } catch (Exception e1) {
                        e1.printStackTrace();
                        return;
                    }

                    try {

                        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + GDPBase64.encodeUrlString(enDidDocumentBytes));

                        HttpClient httpclient = new HttpClient();
                        // This local variable hides the field, which is why the field is set
                        // through Reg.this below.
                        String result = httpclient.send(serverUrl + subUrl, GDPBase64.encodeUrlString(enDidDocumentBytes));

                        // A reply that is not JSON, or that lacks the expected field, throws
                        // exceptions that the HttpException catch below does not handle.
                        JsonObject resultJson = gson.fromJson(result, JsonObject.class);

                        boolean success = resultJson.get(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("")).getAsBoolean();
                        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + success);
                        // The server's boolean becomes the command result, so a reply of false
                        // leaves result false even though the request went through.
                        Reg.this.result = success;
                    } catch (HttpException e) {
                        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + e.getErrorMsg());
                    }

                }

                @Override
                public void onFail(int errorCode) {
                    System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));
                }

                @Override
                public void onCancel() {
                    System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));
                }
            });
        } catch (Exception e) {
            // Failures when building or unlocking the key manager end here, and call() still
            // returns null with result false.
            e.printStackTrace();
        }

        return null;
    }

    @Override
    public String toString() {
        // Describes the server address, sub path and DID file for the command message; no key
        // material or password is included.
        return List.decode("") + serverUrl +
                CreateKey.decode("") + subUrl +
                List.decode("") + didFile +
                CreateKey.decode("")
                ;
    }
}
