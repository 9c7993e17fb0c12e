/*
 * Picocli command that deletes one key, chosen by id, from a key manager. It builds the manager
 * exactly as the list command does: HSM types get optional port or slot settings and a provider
 * registered by class name before KeyManagerFactory creates the manager, and any other type uses
 * IWKeyManager directly. After unLock succeeds, the key's existence is checked by looking up its
 * public key, and removeKey runs only when that lookup returns non-null. result becomes true only
 * after removeKey returns without an IWException.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Create;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(
        name = "removekey",
        description = {"Key Manager 키 삭제"},
        mixinStandardHelpOptions = true,
        version = {"OmniOne SP CLI Version 1.0.3"}
)
public class RemoveKey implements Callable<Void> {

    @CommandLine.Option(names = {"-m", "--keymanager"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
    public String keyManagerFile;
    @CommandLine.Option(names = {"-p", "--keymanagerpass"},required = true, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;
    // Required; before deleting, this id is looked up, and a missing key causes no removal.
    @CommandLine.Option(names = {"-i", "--keyid"}, required = true, description = "keymanager remove key id")
    public String keyID;
    // Only NCIPHER_HSM_TYPE and LUNA_HSM_TYPE take special branches; any other value is handled as
    // DEFAULT.
    @CommandLine.Option(names = "--keymanagertype",required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE LUNA_HSM_TYPE")
    public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;
    @CommandLine.Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;
    @CommandLine.Option(names = {"-nfast_server_port"},required = false, hidden = true)
    public String nfastSeverPort;
    @CommandLine.Option(names = {"-nfast_server_privport"},required = false, hidden = true)
    public String nfastSeverPrivport;
    @CommandLine.Option(names = {"-luna_server_slot"},required = false, hidden = true)
    public String slot;

    // False after unlock failure, cancel, a missing key or an IWException.
    public boolean result = false;

    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        IWKeyManagerInterface keyManager = null;

        if (keymanagerType == KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {
            System.out.println(List.decodeString(""));

            // Both ports must be present; a single one is silently ignored.
            if (nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }

            // Loading or registering the provider can fail; the error is only printed, and the
            // manager is still requested from the factory.
            try {
                Class<?> aClass = Class.forName(Conv.decodeString(""));
                Security.addProvider((Provider) aClass.newInstance());
            } catch (Exception e) {
                System.out.println(List.decodeString("") + e.getLocalizedMessage());
            }
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if (keymanagerType == KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {
            System.out.println(Conv.decodeString(""));

            if (slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            }

            try {
                Class<?> aClass = Class.forName(List.decodeString(""));
                Security.addProvider((Provider) aClass.newInstance());
            } catch (Exception e) {
                System.out.println(Conv.decodeString("") + e.getLocalizedMessage());
            }
            // The HSM option is set on the factory before getKeyManager, in the same order as the
            // nCipher branch.
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else {
            System.out.println(List.decodeString(""));
            // Default path: the file-based manager is built directly from the file path and
            // password.
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }


        // Copied into an effectively final variable so the anonymous listener can use the manager.
        IWKeyManagerInterface finalKeyManager = keyManager;
        keyManager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {

                System.out.println(Create.decodeString(""));

                try {

                    // The public key lookup serves as the existence test; a null result means the
                    // id is not in the key manager.
                    String publicKey = finalKeyManager.getPublicKey(keyID);
                    if(publicKey == null){
                        System.out.println(keyID + Conv.decodeString(""));
                        // Returns only from onSuccess: nothing is removed and result stays false.
                        return;
                    }

                    finalKeyManager.removeKey(keyID);
                    System.out.println(Create.decodeString(""));

                    result = true;

                } catch (IWException e) {
                    // Covers an IWException from either the lookup or removeKey; the stack trace
                    // is printed and result stays false.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                System.out.println(Conv.decodeString(""));
            }

            @Override
            public void onCancel() {
                System.out.println(Create.decodeString(""));
            }
        });


        return null;
    }

    @Override
    public String toString() {
        // Shows the file path and key id, with the password replaced by a fixed row of asterisks.
        return Conv.decodeString("") + keyManagerFile +
                List.decodeString("") + "********" +
                Conv.decodeString("") + keyID +
                List.decodeString("") ;
    }

}
