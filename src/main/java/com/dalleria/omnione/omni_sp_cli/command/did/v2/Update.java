package com.dalleria.omnione.omni_sp_cli.command.did.v2;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.dalleria.omnione.core.data.did.PublicKey;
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
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * The `Update` class is a command-line tool for updating DID (Decentralized Identifier) v2 documents.
 * It implements the `Callable<Void>` interface and provides a command-line interface (CLI) for executing the update operation.
 * The class optionally encrypts the DID (Decentralized Identifier) document using a key manager and sends it to the Node API server.
 * The result of the update operation is stored in the `result` variable.
 */
@Command(name = "update", description = "DID2 Document update and update Node Api Server", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class Update implements Callable<Void> {
	@Option(names = {"-m", "--keymanager"}, required = false, description = "keymanager file path", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet")
    public String keyManagerFile;
    @Option(names = {"-p", "--keymanagerpass"}, required = false, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;
    @Option(names = {"-i", "--keyid"}, required = false, description = "encrypt keyId that exists in the wallet")
    public String keyId;
    @Option(names = {"-u", "--serverurl"}, required = true, description = "Node Api Server url")
    public String serverUrl;
    @Option(names = "--didupdatesuburl", required = false, description = "Sub URL", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "/omniapi/did/v2/update")
    public String subUrl;

    @Option(names = {"-f", "--didfile"}, required = false, description = "DID Document file path", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did")
    public File didFile;

    public boolean result = false;

    /**
     * The `call()` method is responsible for sending the DID (Decentralized Identifier) document to the Node API server.
     * The result of the update operation is stored in the `result` variable. If no key ID is given, the DID document
     * is read from a file and sent directly to the Node API server. If a key ID is given, the DID document is encrypted
     * using the key manager's RSA encryption method and then sent to the Node API server.
     *
     * @return null
     * @throws Exception if an error occurs during the execution of the method
     */
    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        if (keyId != null && keyId.length() > 0) {
            try {
                IWKeyManager keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);

                keyManager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {

                    @Override
                    public void onSuccess() {
                        byte[] encryptData = null;
                        try {
                            System.out.println(List.decodeString(""));

                            String publicKey = keyManager.getPublicKey(keyId);
                            if (publicKey == null) {
                                System.out.println(keyId + com.dalleria.omnione.omni_sp_cli.command.did.Create.decodeString(""));
                                return;
                            }

                            encryptData = keyManager.rsaEncrypt(keyId, CommandUtils.readFileToString(didFile).getBytes(), AESType.AES256);

                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }

                        try {
                            System.out.println(List.decodeString("")+GDPBase64.encodeUrlString(encryptData));
                            String rxMsg = (new HttpClient()).send(serverUrl+subUrl, GDPBase64.encodeUrlString(encryptData));
                            JsonObject jObject = gson.fromJson(rxMsg, JsonObject.class);
                            boolean status = jObject.get(com.dalleria.omnione.omni_sp_cli.command.did.Create.decodeString("")).getAsBoolean();
                            System.out.println(List.decodeString("")+status);
                            result = status;
                        } catch (HttpException e) {
                            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Create.decodeString("")+e.getErrorMsg());
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        System.out.println(List.decodeString(""));
                    }

                    @Override
                    public void onCancel() {
                        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Create.decodeString(""));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                String rxMsg = (new HttpClient()).send(serverUrl + subUrl, CommandUtils.readFileToString(didFile));
                JsonObject jObject = gson.fromJson(rxMsg, JsonObject.class);
                boolean status = jObject.get(Conv.decodeString("")).getAsBoolean();
                System.out.println(CreateKey.decodeString("")+status);
                result = status;
            } catch (HttpException e) {
                System.out.println(Conv.decodeString("")+e.getErrorMsg());
            }
        }
        return null;
    }

    /**
     * Returns a string representation of the `Update` object.
     *
     * <p>The string representation includes the server URL, sub URL, and DID file.</p>
     *
     * @return a string representation of the `Update` object
     */
    @Override
    public String toString() {
        return CreateKey.decodeString("")+serverUrl+Conv.decodeString("")+subUrl+CreateKey.decodeString("")+didFile+Conv.decodeString("");
    }
}
