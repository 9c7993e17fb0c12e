/*
 * Picocli command that opens a key manager, unlocks it with the interactive password and signs the
 * given text or file contents with the key named by -i. The key manager is either a local
 * file-based one or an HSM-backed one chosen by --keymanagertype. For the two HSM types it first
 * applies the optional port or slot settings to KeyManagerFactory, registers a security provider
 * and then asks the factory for the manager; for any other type it builds an IWKeyManager
 * directly. The signature is printed in Base58, and the result flag is set only when signing
 * succeeds inside the unlock callback.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.IWKeyManagerInterface.OnUnLockListener;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Create;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Help;
import picocli.CommandLine.Option;

/**
 * Signs a text or a file's text with a key of the key manager and prints the signature (Base58).
 */
@Command(name = "sign", description = "Key Manager PrivateKey 서명", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class Sign implements Callable<Void> {

    /**
     * Path of the key manager file; omnione.wallet is used when -m is omitted.
     */
    @Option(names = {"-m", "--keymanager"}, required = false, showDefaultValue = Help.Visibility.ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
    public String keyManagerFile;

    /**
     * Picocli prompts for this value because the option is interactive. The same char[] goes both
     * to the manager's constructor or factory and to unLock.
     */
    @Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;

    @Option(names = {"-i", "--keyid"}, required = true, description = "keymanager sign key id")
    public String keyID;

    /**
     * Takes precedence over -f when both are given; see the selection in onSuccess.
     */
    @Option(names = {"-t", "--text"}, description = "Input sign text - order 1")
    String text;

    @Option(names = {"-f", "--file"}, description = "Input sign file - order 2")
    File file;

    @Option(names = "--keymanagertype", required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE")
    public KeyManagerType keymanagerType = KeyManagerType.DEFAULT;

    @Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;

    /**
     * Applied to KeyManagerFactory only when the type is NCIPHER_HSM_TYPE and both ports are
     * given; otherwise ignored.
     */
    @Option(names = "-nfast_server_port", required = false, hidden = true)
    public String nfastSeverPort;

    @Option(names = "-nfast_server_privport", required = false, hidden = true)
    public String nfastSeverPrivport;

    /**
     * Used only for LUNA_HSM_TYPE; when it is absent the factory's slot setting is not touched.
     */
    @Option(names = "-luna_server_slot", required = false, hidden = true)
    public String slot;

    /**
     * Set true only after a signature has been printed. It stays false on unlock failure, cancel,
     * an unknown key id or any exception, and call's return value does not report success.
     */
    public boolean result = false;

    @Override
    public Void call() throws Exception {

        CommandUtils.printCommandMessage(this);
        // This guard makes sure sign_data is non-null in onSuccess; without it getBytes there
        // would throw.
        if (text == null && file == null) {
            System.out.println("nothing to sign: give -t or -f");
            return null;
        }

        IWKeyManagerInterface keyManager = null;

        if(keymanagerType == KeyManagerType.NCIPHER_HSM_TYPE){
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }

            // register the HSM security provider by reflection
            try {
                // A missing or failing provider class is only printed, and the factory is still
                // asked for a key manager afterwards.
                Security.addProvider((Provider)Class.forName(CreateKey.decodeString("")).newInstance());
            } catch (Exception e){
                System.out.println("HSM provider not loaded: " + e.getLocalizedMessage());
            }

            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if(keymanagerType == KeyManagerType.LUNA_HSM_TYPE){

            if(slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            }

            try {
                Security.addProvider((Provider)Class.forName(Create.decodeString("")).newInstance());
            } catch (Exception e){
                System.out.println("HSM provider not loaded: " + e.getLocalizedMessage());
            }
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        }else{
            // DEFAULT type: a file-based manager built directly, with no factory settings or
            // provider registration.
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        IWKeyManagerInterface iwkmi = keyManager;
        iwkmi.unLock(keyManagerPass, new OnUnLockListener() {
            @Override
            public void onSuccess() {

                try {
                    String publicKey = iwkmi.getPublicKey(keyID);
                    // A null public key is treated as an unknown key id and reported before any
                    // signing.
                    if(publicKey == null) {
                        System.out.println(keyID + ": no such key");
                        return;
                    }

                    String sign_data = null;
                    if(text != null) {
                        sign_data = text;
                    }else if (file != null) {
                        sign_data = CommandUtils.readFileToString(file);
                    }

                    // getBytes uses the platform default charset, so the same text can give
                    // different bytes, and a different signature, on hosts with other defaults.
                    byte[] signature = iwkmi.getSign(keyID, sign_data.getBytes());
                    System.out.println(keyID + " signature: " + Base58.encode(signature));

                    result = true;
                } catch (Exception e) {
                    // Any failure while reading the file or signing is printed as a stack trace
                    // and leaves result false.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                // The int is the failure code passed by the key manager, printed as is.
                System.out.println("key manager unlock failed: " + i);
            }

            @Override
            public void onCancel() {
                System.out.println("key manager unlock cancelled");
            }
        });
        // Always null; success shows only through result and the console output.
        return null;
    }

    @Override
    public String toString() {
        // The password is masked as **** so printing this object never shows it.
        return "Sign [keyManagerFile=" + keyManagerFile + ", keyManagerPass=" + (keyManagerPass == null ? "null" : "****")
                + ", keyID=" + keyID + ", text=" + text + ", file=" + file + "]";
    }
}
