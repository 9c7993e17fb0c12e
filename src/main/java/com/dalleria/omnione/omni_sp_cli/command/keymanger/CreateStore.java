/*
 * Picocli command that creates or opens a key manager store at the given path, encrypted with the
 * chosen AES strength. The store is file-based by default, or HSM-backed through
 * KeyManagerFactory. It is then unlocked with the same password. A successful unlock sets result
 * and prints the store path. As in the key-adding command, the HSM paths set static factory
 * options before the factory builds the manager.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Create;
import com.dalleria.omnione.omni_sp_cli.command.did.Reg;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "createstore", description = "", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class CreateStore implements Callable<Void> {

    @CommandLine.Option(names = {"-m", "--keymanager"}, defaultValue = "omnione.wallet", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, description = "Create keymanager file path")
    public String keyManagerFile;

    /**
     * Interactive password used both to build the store and to unlock it afterwards.
     */
    @CommandLine.Option(names = {"-p", "--keymanagerpass"}, description = "keymanager password", required = true, interactive = true)
    public char[] keyManagerPass;

    @CommandLine.Option(names = "--keymanagertype", description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE", required = false)
    public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;

    /**
     * Picocli fills this from defaultValue when the option is absent, so the equals call below
     * does not see null from a missing option.
     */
    @CommandLine.Option(names = "--aestype", description = "AES Type: DEFAULT, AES256", required = false, defaultValue = "aes256")
    public String aesType;

    @CommandLine.Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;
    @CommandLine.Option(names = "-nfast_server_port", required = false, hidden = true)
    public String nfastSeverPort;
    @CommandLine.Option(names = "-nfast_server_privport", required = false, hidden = true)
    public String nfastSeverPrivport;

    @CommandLine.Option(names = "-luna_server_slot", required = false, hidden = true)
    public String slot;

    /**
     * True only after the unlock success callback runs; failure and cancel leave it false.
     */
    public boolean result = false;

    @Override
    public java.lang.Void call() throws Exception {
        System.out.println(List.decodeString(""));
        CommandUtils.printCommandMessage(this);

        // Only an exact, case-sensitive match with the compared string selects AES128; every other
        // value, typos included, falls through to AES256.
        AESType paramAesType = aesType.equals(Create.decodeString("")) ? AESType.AES128 : AESType.AES256;

        IWKeyManagerInterface iwkmi = null;
        if(keymanagerType == KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {

            System.out.println(List.decodeString(""));

            // The two ports are applied together or not at all.
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            } 
            // A provider load failure is printed and swallowed, and the factory call still
            // follows.
            try {
                // Add Security Provider used by the KeyManager
                Security.addProvider((Provider) Class.forName(Create.decodeString("")).newInstance());
            } catch (Exception e) {
                System.out.println(List.decodeString("") + e.getLocalizedMessage());
            }
            
            // The static factory options must be set before getKeyManager, because the factory
            // reads them when it builds the manager.
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            iwkmi = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass, paramAesType);
        } else if(keymanagerType == KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {
            
            System.out.println(Create.decodeString(""));

            if(slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            } 
            try {
                Security.addProvider((Provider) Class.forName(List.decodeString("")).newInstance());
            } catch (Exception e) {
                System.out.println(Create.decodeString("") + e.getLocalizedMessage());
            }
            
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            // Unlike the key-adding command, both HSM paths pass the chosen AES type to the
            // factory.
            iwkmi = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass, paramAesType);
        } else {

            System.out.println(List.decodeString(""));
            // The default path builds the file-based manager directly, also with the chosen AES
            // type.
            iwkmi = new IWKeyManager(keyManagerFile, keyManagerPass, paramAesType);
        }

        
        // Unlocking with the same password confirms that the store opens with it; this is the only
        // place result is set.
        iwkmi.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {
                System.out.println(Conv.decodeString("") + keyManagerFile);
                result = true;
            }

            @Override
            public void onFail(int attemptCount) {
                System.out.println(Reg.decodeString(""));
            }

            @Override
            public void onCancel() {
                System.out.println(Conv.decodeString(""));
            }
        });
        return null;
    }

    @Override
    public String toString() {
        // The password is masked; the manager type and result are printed as they stand.
        return Create.decodeString("") + keyManagerFile + List.decodeString("") + "****" + Create.decodeString("") + keymanagerType + List.decodeString("") + result + Create.decodeString("");
    }
}
