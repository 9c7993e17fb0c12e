package com.dalleria.omnione.omni_sp_cli.command.did.v2;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType;
import com.dalleria.omnione.core.key.store.IWDIDFile;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.List;

import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import picocli.CommandLine;
import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

/**
 * The `RevokeKey` class is a command-line tool for revoking keys in a DID document. It implements the `Callable<Void>` interface and its `call()` method. This class is annotated with `@Command` and `@Option` annotations to define the command name, description, and command-line options.
 *
 * The main purpose of this class is to revoke a key in a DID document and generate a proof for the revocation. It uses the `IWDIDManager` class to interact with DID documents and the `IWKeyManagerInterface` class to manage keys.
 *
 * The `RevokeKey` class has the following methods:
 * - `call()`: This method is called when the command is executed. It performs the key revocation and proof generation. It returns null.
 * - `toString()`: This method returns a string representation of the `RevokeKey` object, including the key manager file path, a masked key manager password, key ID to revoke, sign key ID, and DID document file path.
 *
 * The `RevokeKey` class has the following fields:
 * - `keyManagerFile`: This field represents the file path of the key manager. It is set using the `-m` or `--keymanager` option.
 * - `keyManagerPass`: This field represents the password of the key manager. It is set using the `-p` or `--keymanagerpass` option.
 * - `keyId`: This field represents the key ID to revoke. It is set using the `-i` or `--keyid` option.
 * - `signKeyId`: This field represents the sign key ID for DID proof creation. It is set using the `--signkeyid` option.
 * - `didFile`: This field represents the file path of the DID document. It is set using the `-f` or `--didfile` option.
 * - `keymanagerType`: This field represents the type of the key manager. It is set using the `--keymanagertype` option.
 * - `keymanagerTypeSc`: This field is passed to the key manager factory as the HSM option. It is set using the `--keymanagertype_sc` option.
 * - `nfastSeverPort`: This field represents the NFAST server port. It is set using the `-nfast_server_port` option.
 * - `nfastSeverPrivport`: This field represents the NFAST server private port. It is set using the `-nfast_server_privport` option.
 * - `slot`: This field represents the Luna server slot. It is set using the `-luna_server_slot` option.
 * - `result`: This field represents the result of the key revocation. It is set to true if the revocation is successful, false otherwise.
 */
@Command(name = "revokekey", description = "DID Document key revoke", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class RevokeKey implements Callable<Void> {
	@Option(names = {"-m", "--keymanager"}, required = false, description = "keymanager file path", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet")
    public String keyManagerFile;
    @Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;
    @Option(names = {"-i", "--keyid"}, required = true, description = "Revoke a keyId that exists in the did doc")
    public String keyId;
    @Option(names = "--signkeyid", description = "DID proof sign keymanager key id, null is keyIds first authentication key use")
    public String signKeyId;
    @Option(names = {"-f", "--didfile"}, required = false, description = "DID Document file path", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did")
    public String didFile;

    @Option(names = "--keymanagertype", required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE")
    public KeyManagerType keymanagerType = KeyManagerType.DEFAULT;
    @Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;
    @Option(names = {"-nfast_server_port"}, required = false, hidden = true)
    public String nfastSeverPort;
    @Option(names = {"-nfast_server_privport"}, required = false, hidden = true)
    public String nfastSeverPrivport;
    @Option(names = {"-luna_server_slot"}, required = false, hidden = true)
    public String slot;
    
    
    public boolean result = false;

    /**
     * This method is responsible for revoking a key in a DID document and generating a proof for the revocation.
     *
     * @return null
     * @throws Exception if an error occurs during the execution of the method
     */
    @Override
    public Void call() throws Exception {
        System.out.println(Conv.decodeString(""));
        CommandUtils.printCommandMessage(this);

        final IWDIDManager didManager = new IWDIDManager(didFile);
        IWKeyManagerInterface keyManager = null;


        if (keymanagerType == KeyManagerType.NCIPHER_HSM_TYPE) {
            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString(""));
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }
            try {
                Security.addProvider((Provider) Class.forName(Conv.decodeString("")).newInstance());
            }catch( Exception e ){
               System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString("")+e.getLocalizedMessage());
            }

            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        }else if (keymanagerType == KeyManagerType.LUNA_HSM_TYPE) {
            System.out.println(Conv.decodeString(""));
            if(slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            }
            try {
                Security.addProvider(
                        (Provider) Class.forName(com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString(""))
                        .newInstance());
            }catch( Exception e ){
               System.out.println(Conv.decodeString("")+e.getLocalizedMessage());
            }

            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else {
            System.out.println(com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString(""));
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        final IWKeyManagerInterface keyManagerRef = keyManager;
        keyManagerRef.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {
                try {
                    System.out.println(List.decodeString(""));

                    //check key id
                    String revokePublicKey = keyManagerRef.getPublicKey(keyId);
                    if (revokePublicKey == null) {
                        System.out.println(keyId + CreateKey.decodeString(""));
                        return;
                    }

                    IWDIDFile didDocFile = new IWDIDFile(didFile);
                    didDocFile.getDataFromDIDsV2();

                    String revokeKeyDid = didManager.revokeKey(keyId);
                    DIDs didDocV2 = new DIDs(revokeKeyDid);
                    java.util.List<String> selectedKeyIds = new ArrayList<>();
                    if (signKeyId == null) {
                        for (PublicKey publicKey : didDocV2.getVerificationMethod()) {
                            String targetKeyId = publicKey.getId().split(List.decodeString(""))[1];
                            if (keyManagerRef.isExistKey(targetKeyId)) {
                                selectedKeyIds.add(targetKeyId);
                            }
                        }
                    } else {
                        String signPublicKey = keyManagerRef.getPublicKey(signKeyId);
                        if (signPublicKey != null) {
                            selectedKeyIds.add(signKeyId);
                        }
                    }

                    if (selectedKeyIds.size() == 0) {
                        System.out.println(CreateKey.decodeString(""));
                        return;
                    }

                    java.util.List<byte[]> nonceList = new ArrayList<>();
                    GDPCryptoHelperClient cryptoHelper = new GDPCryptoHelperClient();
                    for (int i = 0, length = selectedKeyIds.size(); i < length; i++) {
                        try {
                            nonceList.add(cryptoHelper.generateNonce());
                        } catch (IWException e) {
                            e.printStackTrace();
                            return;
                        }
                    }

                    String proofDid = didManager.makeProof(revokeKeyDid, selectedKeyIds, nonceList, keyManagerRef);
                    didManager.saveToFile2(proofDid);
                    System.out.println(CommandUtils.toPrettyFormat(proofDid));
                    System.out.println(List.decodeString("")+didFile);

                    result = true;

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                System.out.println(CreateKey.decodeString(""));
            }

            @Override
            public void onCancel() {
                System.out.println(List.decodeString(""));
            }
        });
        return null;
    }

    /**
     * The `toString()` method returns a string representation of the `RevokeKey` object.
     * It includes the key manager file path, a masked key manager password, key ID to revoke, sign key ID, and DID document file path.
     *
     * @return a string representation of the `RevokeKey` object
     */
    @Override
    public String toString() {
        return Conv.decodeString("")
               + keyManagerFile
               + com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString("")
               + (keyManagerPass == null ? "null" : "******")
               + Conv.decodeString("")
               + keyId
               + com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString("")
               + signKeyId
               + Conv.decodeString("")
               + didFile
               + com.dalleria.omnione.omni_sp_cli.command.did.Did.decodeString("")
               ;
    }
}
