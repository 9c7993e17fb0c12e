/*
 * Creates a DID document, signs it with a key held by a key manager and saves it. It can first
 * delete an existing DID file. It then picks a key manager: an nCipher HSM, a Luna HSM, or the
 * default file-based IWKeyManager. It unlocks that manager with the password, and the rest of the
 * work runs inside the unlock listener's onSuccess. That handler fills in missing option values,
 * builds the request document with makeRequestDIDsCreate, signs it with makeProof2 over a fresh
 * nonce, and writes the signed JSON with saveToFile2. Any IWException there prints a stack trace
 * and returns with result still false. The handler writes its defaults back into the option
 * fields, so did, controller, keyId and signKeyId keep them after the run.
 */
package com.dalleria.omnione.omni_sp_cli.command.did.v2;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "create"
        , description = "DID Create or add Proof"
        , mixinStandardHelpOptions = true
        , version = "OmniOne SP CLI Version 1.0.3"
)
public class Create implements Callable<Void> {

    @CommandLine.Option(names = {"-m", "--keymanager"}
            , required = false
            , showDefaultValue = CommandLine.Help.Visibility.ALWAYS
            , defaultValue = "omnione.wallet"
            , description = "keymanager file path")
    public String keyManagerFile;

    /**
     * Passed both to the key manager constructor and to unLock.
     */
    @CommandLine.Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true,
            description = "keymanager password")
    public char[] keyManagerPass;

    /**
     * A null or empty value is turned into an empty string before the create request is built.
     */
    @CommandLine.Option(names = {"-i", "--keyid"}, description = "DID proof sign keymanager key id , null is key random generate, -i key1")
    public String keyId;

    /**
     * When absent, it takes the value of keyId after that value has been turned into an empty
     * string if it was null.
     */
    @CommandLine.Option(names = {"--signkeyid"}, description = "DID proof sign keymanager key id, null is keyIds first key use")
    public String signKeyId;
    @CommandLine.Option(names = {"-d", "--did"}, description = "DID String , null is random generate")
    public String did;
    /**
     * Passed to makeRequestDIDsCreate together with the DID and keys.
     */
    @CommandLine.Option(names = {"-y", "--year"}, description = "DID expire year", defaultValue = "10")
    public Integer year;

    @CommandLine.Option(names = {"--didMethod"}, description = "DID Method String")
    public String didMethod;

    @CommandLine.Option(names = {"--keymethod"}, required = false, description = " Key Method String")
    public String keyMethod;

    /**
     * Defaults to the DID itself, which makes the document self-controlled.
     */
    @CommandLine.Option(names = {"--controller"}, description = "Admin did")
    public String controller;

    @CommandLine.Option(names = {"-s", "--savefile"}
            , required = false
            , showDefaultValue = CommandLine.Help.Visibility.ALWAYS
            , defaultValue = "omnione.did"
            , description = "DID Document save file name")
    public String didFile;

    @CommandLine.Option(names = {"-r", "--fileremove"}, description = "DID file 존재할 경우 삭제하고 새로 생성") public boolean existFileRemove = false;

    // Keymanager type option
    @CommandLine.Option(names = {"--keymanagertype"}, required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE") public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;
    /**
     * Applied through setHsmOption only in the two HSM branches.
     */
    @CommandLine.Option(names = {"--keymanagertype_sc"}, required = false, hidden = true) public boolean keymanagerTypeSc = false;
    /**
     * Both nCipher ports are applied only when both are given; otherwise the factory keeps
     * whatever it had.
     */
    @CommandLine.Option(names = {"-nfast_server_port"}, required = false, hidden = true) public String nfastSeverPort;
    @CommandLine.Option(names = {"-nfast_server_privport"}, required = false, hidden = true) public String nfastSeverPrivport;
    /**
     * Used only by the Luna HSM branch.
     */
    @CommandLine.Option(names = {"-luna_server_slot"}, required = false, hidden = true) public String slot;

    public boolean result = false;

    @Override
    public Void call() throws Exception {
        System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Create.decode(""));
        CommandUtils.printCommandMessage(this);

        if(existFileRemove) {
            // The path is resolved through IWDIDFile, so the deleted file is the one IWDIDManager
            // will write to. The return value of delete() is not checked.
            File file = new File(new com.dalleria.omnione.core.key.store.IWDIDFile(didFile).getFilePath());
            if (file.exists()) {
                System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("")  + didFile);
                System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") + didFile);
                file.delete();
            }
        }

        IWDIDManager didManager = new IWDIDManager(didFile);
        IWKeyManagerInterface keyManager = null;

        /* Keymanager type */
        if (keymanagerType == KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {
            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));

            // The static factory options are set before getKeyManager is called, because the
            // factory reads them when it builds the manager.
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }

            try {
                // The provider class is loaded by name, instantiated reflectively and registered
                // with java.security.Security. A failure here is only printed, and execution still
                // goes on to getKeyManager.
                Class providerCls = Class.forName( com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") );
                Security.addProvider((Provider) providerCls.newInstance());
            } catch ( Exception e ) {
                System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + e.getLocalizedMessage());
            }

            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if (keymanagerType == KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {
            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Create.decode(""));

            if(slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            }

            try {
                // Same provider registration as the nCipher branch, using a different class name;
                // a failure is printed and execution continues.
                Class providerCls = Class.forName( com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") );
                Security.addProvider((Provider) providerCls.newInstance());
            } catch ( Exception e ) {
                System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") + e.getLocalizedMessage());
            }

            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else {
            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));
            // The default branch skips the factory and builds the file-based key manager directly
            // from the path and password.
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        // A final copy is needed so the anonymous listener can capture the chosen manager.
        final IWKeyManagerInterface unlockedKeyManager = keyManager;
        // call() returns null whatever unLock reports, so callers must check result to tell
        // success from failure.
        unlockedKeyManager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {
                String requestDidDocument = null;

                // A DID is generated only when none was given: with the default method, or with
                // the named method when --didMethod is set.
                if(did == null) {
                    try {
                        if(didMethod == null) {
                            did = didManager.genDID();
                        }
                        else {
                            did = didManager.genDidWithMethodName(didMethod);
                        }
                    } catch (IWException e) {
                        e.printStackTrace();
                        return;
                    }
                }

                if(controller == null) {
                    controller = did;
                }

                if(keyId == null || keyId.equals(""))
                {
                    keyId = "";
                }

                try {
                    // The request document is built before signing; makeProof2 then signs this
                    // string with signKeyId.
                    requestDidDocument = didManager.makeRequestDIDsCreate(did, controller, keyMethod, keyId, year, unlockedKeyManager);
                } catch (IWException e) {
                    e.printStackTrace();
                    return;
                }

                GDPCryptoHelperClient gdpCrypto = new GDPCryptoHelperClient();
                byte[] nonce = null;
                try {
                    // The nonce comes from GDPCryptoHelperClient and is passed into the proof.
                    nonce = gdpCrypto.generateNonce();
                } catch (IWException e) {
                    e.printStackTrace();
                    return;
                }

                DIDs reqDids = new DIDs(requestDidDocument);

                if(signKeyId == null) {
                    signKeyId = keyId;
                }

                String resDidDoc_sign = null;
                try {
                    // Signs the request document with signKeyId, which now holds the given value
                    // or keyId.
                    resDidDoc_sign = didManager.makeProof2(requestDidDocument, signKeyId, nonce, unlockedKeyManager);
                } catch (IWException e1) {
                    e1.printStackTrace();
                    return;
                }

                try {
                    // Only the signed document is saved, so a failure earlier in this handler
                    // leaves no new file behind.
                    didManager.saveToFile2(resDidDoc_sign);
                } catch (IWException e) {
                    e.printStackTrace();
                    return;
                }

                System.out.println(CommandUtils.toPrettyFormat(resDidDoc_sign));
                System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + didFile);
                // Reached only when every step above succeeded.
                result = true;
            }

            @Override
            public void onFail(int errorCode) {
                // The error code is not used; only a fixed message is printed.
                System.out.println(Conv.decode(""));
            }

            @Override
            public void onCancel() {
                System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode(""));
            }
        });

        return null;
    }


    @Override
    public String toString() {
        // The password is never printed; it appears as "null" or "****" depending on whether it
        // was supplied.
        return com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") + keyManagerFile +
                com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + (keyManagerPass == null ? "null" : "****") +
                com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") + keyId +
                com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + signKeyId +
                com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") + did +
                com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("") + didFile +
                com.dalleria.omnione.omni_sp_cli.command.did.Create.decode("") + existFileRemove +
                com.dalleria.omnione.omni_sp_cli.command.did.Reg.decode("")
                ;
    }
}
