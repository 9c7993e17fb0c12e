/*
 * Prints the public key stored in a key manager under a given key id. The key manager is opened
 * through one of three branches: an nCipher HSM, a Luna HSM, or the file-based IWKeyManager. It is
 * then unlocked with the same password, and the lookup runs in the unlock success callback. The
 * key is printed either in its stored Base58 form or, with the eostype flag, rebuilt as an
 * EosPublicKey using that key's curve parameters. The result field becomes true only after a key
 * has been printed.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.IWKeyManagerInterface.OnUnLockListener;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Create;
import com.dalleria.omnione.omni_sp_cli.command.did.Reg;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Help;
import picocli.CommandLine.Option;

@Command(name = "getpubkey", description = "KeyManager에서 PublicKey 추출", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class GetPubKey implements Callable<Void> {

    @Option(names = {"-m", "--keymanager"}, required = false, showDefaultValue = Help.Visibility.ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
    public String keyManagerFile;

    @Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;

    /**
     * Looked up after unlocking; a key id with no stored public key prints a message and leaves
     * result false.
     */
    @Option(names = {"-i", "--keyid"}, required = true, description = "keymanager get key id")
    public String keyID;

    /**
     * Switches the output from the stored Base58 string to the EosPublicKey text form.
     */
    @Option(names = {"-e", "--eostype"}, description = "eos blockchain type 출력")
    public boolean eostype = false;

    @Option(names = "--keymanagertype", required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE")
    public KeyManagerType keymanagerType = KeyManagerType.DEFAULT;

    @Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;

    @Option(names = "-nfast_server_port", required = false, hidden = true)
    public String nfastSeverPort;

    @Option(names = "-nfast_server_privport", required = false, hidden = true)
    public String nfastSeverPrivport;

    /**
     * Read only in the Luna HSM branch, where it is passed to KeyManagerFactory.setHsmSlotOption.
     */
    @Option(names = "-luna_server_slot", required = false, hidden = true)
    public String slot;

    /**
     * Set to true inside onSuccess, so it stays false after a failed or cancelled unlock, an
     * unknown key id or an IWException.
     */
    public boolean result = false;

    @Override
    public Void call() throws Exception {

        CommandUtils.printCommandMessage(this);
        IWKeyManagerInterface keyManager = null;

        // The nCipher branch sets port options, while the Luna branch sets a slot option. Both
        // then register a provider, set the hidden sc option and build the key manager through the
        // factory. Any other type opens the wallet file directly.
        if(keymanagerType == KeyManagerType.NCIPHER_HSM_TYPE){
            System.out.println(Create.decodeString(""));
            // Ports are applied only when both are present.
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }

            // register the HSM security provider by reflection
            try {
                Security.addProvider((Provider)Class.forName(CreateKey.decodeString("")).newInstance());
            } catch (Exception e){
                System.out.println(Create.decodeString("")+e.getLocalizedMessage());
            }

            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if(keymanagerType == KeyManagerType.LUNA_HSM_TYPE){
            System.out.println(CreateKey.decodeString(""));

            // Without a slot option, no slot setting is made before the key manager is built.
            if(slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            }

            try {
                Security.addProvider((Provider)Class.forName(Create.decodeString("")).newInstance());
            } catch (Exception e){
                System.out.println(CreateKey.decodeString("")+e.getLocalizedMessage());
            }
            // As in the nCipher branch, the options are set on the factory before getKeyManager is
            // called, because that call takes no such arguments.
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        }else{
            System.out.println(Create.decodeString(""));
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        IWKeyManagerInterface iwkmi = keyManager;
        // The same password array used to open the key manager is passed again to unLock.
        iwkmi.unLock(keyManagerPass, new OnUnLockListener() {
            @Override
            public void onSuccess() {
                System.out.println(Reg.decryptString(""));

                try {
                    String publicKey = iwkmi.getPublicKey(keyID);
                    if(publicKey == null) {
                        System.out.println(keyID + CreateKey.decodeString(""));
                        return;
                    }

                    if (eostype) { // type eos blockchain
                        // Example: the stored Base58 string is decoded to raw bytes, and
                        // EosPublicKey is built from those bytes plus the curve parameters of
                        // keyID, then printed through its toString.
                        byte[] public_key = Base58.decode(publicKey);
                        EosPublicKey eosPubKey = new EosPublicKey(public_key, iwkmi.getKeyCurveParam(keyID));
                        System.out.println(keyID + Reg.decryptString("") + eosPubKey.toString());
                    } else { // type base58
                        // In this case the public key is printed exactly as the key manager
                        // returned it.
                        System.out.println(keyID + CreateKey.decodeString("") + publicKey);
                    }

                    result = true;
                } catch (IWException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                System.out.println(Reg.decryptString(""));
            }

            @Override
            public void onCancel() {
                System.out.println(CreateKey.decodeString(""));
            }
        });
        return null;
    }
}
