/*
 * Runs ECIES encryption or decryption of text or file contents with a private key held in a key
 * manager, and prints the result. It opens either an nCipher HSM key manager through
 * KeyManagerFactory or a file-based IWKeyManager. It then unlocks the key manager with the same
 * password, and all the crypto work happens inside the unlock success callback. The enc flag
 * selects the direction. The public result field is set to true only when that callback finishes
 * without an exception.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.IWKeyManagerInterface.OnUnLockListener;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Did;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Help;
import picocli.CommandLine.Option;

@Command(name = "ecise", description = "Key\u00a0Manager PrivateKey 암복", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class ECISE implements Callable<Void> {

    /**
     * The same path goes to the IWKeyManager constructor and to KeyManagerFactory.getKeyManager,
     * so the HSM branch also receives it.
     */
    @Option(names = {"-m", "--keymanager"}, required = false, showDefaultValue = Help.Visibility.ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
    public String keyManagerFile;

    /**
     * With interactive = true, picocli prompts for the password when none is supplied. The same
     * char array is used both to open the key manager and again for unLock.
     */
    @Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;

    @Option(names = {"-i", "--keyid"}, required = true, description = "keymanager sign key id")
    public String keyID;

    /**
     * When both text and file are given, text is used and the file is ignored.
     */
    @Option(names = {"-t", "--text"}, description = "Input ENC text - order 1")
    String text;

    @Option(names = {"-f", "--file"}, description = "Input ENC file - order 2")
    File file;

    /**
     * Parsed with HexUtils.toBytes, so it must be a hex string.
     */
    @Option(names = "--nonce", description = "Input nonce")
    String nonce;

    /**
     * Passed to the key manager as the given string, without any conversion.
     */
    @Option(names = "--pubkey", description = "Input pubkey")
    String pubKey;

    @Option(names = "--keymanagertype", required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE")
    public KeyManagerType keymanagerType = KeyManagerType.DEFAULT;

    @Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;

    @Option(names = "-nfast_server_port", required = false, hidden = true)
    public String nfastSeverPort;

    @Option(names = "-nfast_server_privport", required = false, hidden = true)
    public String nfastSeverPrivport;

    /**
     * With true the input is encrypted; with the default false it is treated as hex ciphertext and
     * decrypted.
     */
    @Option(names = "--enc", required = false)
    public boolean enc = false;

    public boolean result = false;

    @Override
    public Void call() throws Exception {

        CommandUtils.printCommandMessage(this);
        // Returns before any key manager is opened, so a missing input never needs the password or
        // the key file.
        if (text == null && file == null) {
            System.out.println(Conv.decodeString(""));
            return null;
        }

        IWKeyManagerInterface keyManager = null;

        if(keymanagerType == KeyManagerType.NCIPHER_HSM_TYPE){
            System.out.println(CreateKey.decodeString(""));
            // The port settings are applied only when both ports are given; with only one of them,
            // neither is set.
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }

            // register the HSM security provider by reflection
            try {
                Security.addProvider((Provider)Class.forName(Conv.decodeString("")).newInstance());
            } catch (Exception e){
                System.out.println(CreateKey.decodeString("")+e.getLocalizedMessage());
            }

            // getKeyManager takes no HSM options as arguments, so these settings reach it only
            // through the factory calls made before it.
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        }else{
            System.out.println(Conv.decodeString(""));
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        IWKeyManagerInterface iwkmi = keyManager;
        // Everything after opening the key manager runs in this listener; call() itself returns
        // null whatever the unlock outcome.
        iwkmi.unLock(keyManagerPass, new OnUnLockListener() {
            @Override
            public void onSuccess() {
                System.out.println(CreateKey.decodeString(""));
                try {

                    String publicKey = iwkmi.getPublicKey(keyID);
                    // An unknown key id stops here, before any encryption or decryption, and
                    // result stays false.
                    if(publicKey == null) {
                        System.out.println(keyID + Did.decodeString(""));
                        return;
                    }
                    String enc_data = null;

                    if(text != null) {
                        enc_data = text;
                    }else if (file != null) {
                        enc_data = CommandUtils.readFileToString(file);
                    }

                    // This local shadows the boolean field of the same name, which is why the
                    // success flag below is set through ECISE.this.result.
                    byte[] result = null; 
                    if (enc) {
                        // The plaintext is turned into bytes with the charset named by the decoded
                        // string, and the ciphertext is printed as hex. Both directions use the
                        // key id's private key, the nonce bytes and AES256.
                        result = iwkmi.getECIESEncryptBytes(keyID, HexUtils.toBytes(nonce), pubKey, enc_data.getBytes(CreateKey.decodeString("")), AESType.AES256);
                        System.out.println(Did.decodeString("")+HexUtils.toHex(result));
                    } else {
                        // The ciphertext is hex-decoded first, and the plaintext bytes are turned
                        // back into text with new String, which uses the platform default charset.
                        result = iwkmi.getECIESDecryptBytes(keyID, HexUtils.toBytes(nonce), pubKey, HexUtils.toBytes(enc_data), AESType.AES256);
                        System.out.println(CreateKey.decodeString("")+new String(result));
                    }

                    ECISE.this.result = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                System.out.println(Did.decodeString(""));
            }

            @Override
            public void onCancel() {
                System.out.println(CreateKey.decodeString(""));
            }
        });
        return null;
    }

    @Override
    public String toString() {
        // The password is never printed: it appears as "****", or as "null" when absent, while the
        // other options appear as given.
        return CreateKey.decodeString("") + keyManagerFile + Conv.decodeString("") + (keyManagerPass == null ? "null" : "****") + CreateKey.decodeString("") + keyID + Conv.decodeString("") +
                text +
                CreateKey.decodeString("") + file + Conv.decodeString("");
    }
}
