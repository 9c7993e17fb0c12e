/*
 * Creates a new proof on a local DID document with a key held in a key manager and writes the
 * signed document back to its file. call opens the document through IWDIDManager, builds a key
 * manager for the chosen type, and unlocks it with the password. All signing work runs in the
 * unlock listener's onSuccess. There a signing key id is chosen or checked, a proof over a fresh
 * nonce is made, and the output is saved and printed, with result set only at its end.
 */
package com.dalleria.omnione.omni_sp_cli.command.did;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.store.IWDIDFile;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "resign",
    mixinStandardHelpOptions = true,
    version = "OmniOne SP CLI Version 1.0.3",
    description = {"DID Document ReSign"})
public class ReSign implements Callable<Void> {

    @CommandLine.Option(names = {"-m", "--keymanager"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
    public String keyManagerFile;
    @CommandLine.Option(names = {"-p", "--keymanagerpass"}, interactive = true, required = true, description = "keymanager password")
    public char[] keyManagerPass;

    // Null means pick a key automatically; onSuccess may overwrite this field with the found id,
    // or reset it to null when the given id has no public key.
    @CommandLine.Option(names = {"--signkeyid"}, required = false, description = "DID proof sign keymanager key id, null is keyIds first key use")
    public String signKeyId;
    
    @CommandLine.Option(names = {"-f", "--didfile"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did", description = "DID Document file path")
    public String didFile;

    // Only the two HSM types get provider and option setup in call; every other value, DEFAULT
    // included, constructs IWKeyManager directly.
    @CommandLine.Option(names = { "--keymanagertype" }, required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE")
    public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;
    // Passed to KeyManagerFactory.setHsmOption before an HSM key manager is created; the default
    // path ignores it.
    @CommandLine.Option(names = { "--keymanagertype_sc" }, required = false, hidden = true)
    public boolean keymanagerTypeSc = false;
    // The two nCipher ports are applied only when both are given; one alone is ignored.
    @CommandLine.Option(names = { "-nfast_server_port" }, required = false, hidden = true)
    public String nfastSeverPort;
    @CommandLine.Option(names = { "-nfast_server_privport" }, required = false, hidden = true)
    public String nfastSeverPrivport;
    @CommandLine.Option(names = { "-luna_server_slot" }, required = false, hidden = true)
    public String slot;

    // Set only inside onSuccess, so it stays false if unlocking fails or is cancelled, no usable
    // key is found, or any signing step throws.
    public boolean result = false;

    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        // The manager is bound to didFile here, and makeRequestDIDsRead and saveToFile below both
        // work through it.
        IWDIDManager iwdidManager = new IWDIDManager(didFile);

        IWKeyManagerInterface keyManager = null;
        if (keymanagerType == KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {
            System.out.println(Create.decode(""));
            if (nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }
            try {
                // The provider class is loaded by a decoded name through reflection; a failure is
                // only printed, and the key manager is still requested from the factory
                // afterwards.
                Security.addProvider((Provider) (Class.forName(Conv.decode("")).newInstance()));
            } catch(Exception ex) {
                System.out.println(Create.decode("") + ex.getLocalizedMessage());
            }
            // The HSM options are handed to the factory before getKeyManager, so they must be set
            // ahead of that call to take effect for it.
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if (keymanagerType == KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {
            System.out.println(Conv.decode(""));
            if (slot != null) {
                    // The slot option is applied only when given.
                    KeyManagerFactory.setHsmSlotOption(slot);
            }
            try {
                Security.addProvider((Provider) (Class.forName(Create.decode("")).newInstance()));
            } catch (Exception ex) {
                System.out.println(Conv.decode("") + ex.getLocalizedMessage());
            }
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else {
            System.out.println(Create.decode(""));
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        // A local variable the anonymous listener can capture; keyManager itself is assigned in
        // several branches above and so is not effectively final.
        IWKeyManagerInterface unlockKeyManager = keyManager;

        unlockKeyManager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {
                try {
                    System.out.println(CreateKey.decode(""));
                    IWDIDFile iwIdFile = new IWDIDFile(didFile);
                    DIDs didDocument = iwIdFile.getData();
                    if (signKeyId == null) {
                        // the first document key that exists in the key manager is used
                        for(PublicKey k : didDocument.getPublicKey()) {
                            // The second piece of the split on a decoded separator is taken as the
                            // key manager id; an id without that separator throws
                            // ArrayIndexOutOfBoundsException, which the catch below prints.
                            String id = k.getId().split(Create.decode(""))[1];
                            if(unlockKeyManager.isExistKey(id)) {
                                signKeyId = id;
                                break;
                            }
                        }
                    } else {
                        // A supplied id is kept only if the key manager returns a public key for
                        // it.
                        if(unlockKeyManager.getPublicKey(signKeyId) == null) {
                            signKeyId = null;
                        }                        
                    }
                    // Reached with null when no document key exists in the key manager or the
                    // supplied id was rejected; the method returns without signing.
                    if(signKeyId == null) {
                        System.out.println(CreateKey.decode(""));
                        return;
                    }
                    String reqString = iwdidManager.makeRequestDIDsRead();
                    GDPCryptoHelperClient helperClient = new GDPCryptoHelperClient();
                    // A fresh nonce for each run goes into makeProof together with the chosen key
                    // id and the unlocked manager.
                    byte[] nonce = helperClient.generateNonce();
                    String retDidDocStr = iwdidManager.makeProof(reqString, signKeyId, nonce, unlockKeyManager);
                    // The re-signed document is written through the manager bound to didFile, the
                    // same file it was read from.
                    iwdidManager.saveToFile(retDidDocStr);
                    System.out.println(Create.decode(""));
                    System.out.println(CommandUtils.toPrettyFormat(retDidDocStr));
                    System.out.println(CreateKey.decode("") + didFile);
                    result = true;
                } catch(Exception e) {
                    // Any failure is printed here and not rethrown, so the listener returns
                    // normally with result still false.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                // The failure code is not printed, only a decoded message.
                System.out.println(Create.decode(""));
            }

            @Override
            public void onCancel() {
                System.out.println(CreateKey.decode(""));                
            }
        });

        return null;
    }

    @Override
    public String toString() {
        // The password appears only as a mask or as null, never its characters.
        return Conv.decode("") + keyManagerFile + Create.decode("") + (keyManagerPass == null ? "null" : "****") + Conv.decode("") + signKeyId + Create.decode("") + didFile + Conv.decode("");
    }
}
