/*
 * Picocli command that opens a key manager, unlocks it with the given password and prints every
 * stored key id together with its public key. call() first builds the manager by type: for the two
 * HSM types it applies optional port or slot settings and registers a security provider loaded by
 * class name before asking KeyManagerFactory for the manager, and for any other type it constructs
 * IWKeyManager directly. All listing happens inside the unlock listener's onSuccess, which sets
 * result only after the whole loop finishes. The static decodeString helper also supplies messages
 * for RemoveKey.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.Create;
import com.dalleria.omnione.omni_sp_cli.command.did.Reg;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

/**
 * 생성된 키관리자의 키 정보 출력
 */
@CommandLine.Command(
        name = "list",
        description = {""},
        mixinStandardHelpOptions = true,
        version = {"OmniOne SP CLI Version 1.0.3"}
)
public class List implements Callable<Void>{

    // Because defaultValue is set, picocli fills in omnione.wallet when -m is absent, so this is
    // not null when call() runs from the command line.
    @CommandLine.Option(names = {"-m", "--keymanager"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
    public String keyManagerFile;
    // Kept as char[] and passed unchanged both to the manager's construction and to unLock.
    @CommandLine.Option(names = {"-p", "--keymanagerpass"},required = true, interactive = true, description = "keymanager password")
    public char[] keyManagerPass;
    // When true, each public key is re-encoded as an EosPublicKey before printing instead of being
    // printed as returned.
    @CommandLine.Option(names = {"-e", "--eostype"}, description = "eos blockchain type 출력")
    public boolean eostype = false;
    @CommandLine.Option(names = "--keymanagertype",required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE")
    public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;
    // Passed to KeyManagerFactory.setHsmOption in both HSM branches and ignored for DEFAULT.
    @CommandLine.Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;
    // Used only together with nfastSeverPrivport; if only one of the two is given, no port option
    // is set.
    @CommandLine.Option(names = {"-nfast_server_port"},required = false, hidden = true)
    public String nfastSeverPort;
    @CommandLine.Option(names = {"-nfast_server_privport"},required = false, hidden = true)
    public String nfastSeverPrivport;
    // Read only in the LUNA_HSM_TYPE branch.
    @CommandLine.Option(names = {"-luna_server_slot"},required = false, hidden = true)
    public String slot;

    // Stays false unless onSuccess lists every key without an IWException; unlock failure or
    // cancel never change it.
    public boolean result = false;

    /**
     * key manager 정보 출력
     */
    @Override
    public Void call() throws Exception {
        CommandUtils.printCommandMessage(this);
        IWKeyManagerInterface keyManager = null;

        // key manager type에 따라 key manager instance 생성
        if (keymanagerType == KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {
            System.out.println(Reg.decryptString(""));

            if (nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            }

            // A provider that cannot be loaded or registered is only printed, and execution still
            // continues to getKeyManager.
            try {
                // 보안 provider 클래스 등록
                Class<?> aClass = Class.forName(Create.decodeString(""));
                // newInstance needs an accessible no-argument constructor; a class that is not a
                // Provider fails the cast with ClassCastException, which the same catch handles.
                Security.addProvider((Provider) aClass.newInstance());
            } catch (Exception e) {
                System.out.println(Reg.decryptString("") + e.getLocalizedMessage());
            }
            // Both HSM branches set their port or slot and this option on the factory before
            // calling getKeyManager.
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if (keymanagerType == KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {
            System.out.println(Create.decodeString(""));

            if (slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            }

            try {
                // 보안 provider 클래스 등록
                Class<?> aClass = Class.forName(Reg.decryptString(""));
                Security.addProvider((Provider) aClass.newInstance());
            } catch (Exception e) {
                System.out.println(Create.decodeString("") + e.getLocalizedMessage());

            }
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            keyManager = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else {
            System.out.println(Reg.decryptString(""));
            // Reached for DEFAULT and for any type not matched by the two HSM checks.
            keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        // keyManager is assigned more than once, so it is not effectively final; this copy lets
        // the anonymous listener capture it.
        IWKeyManagerInterface finalKeyManager = keyManager;
        keyManager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {

                System.out.println(Conv.decodeString(""));

                try {
                    java.util.List<String> keyIds = finalKeyManager.getKeyIdList();
                    System.out.println(decodeString("") + keyIds.size());
                    // Display numbering starts at 1; with three key ids the lines are numbered 1,
                    // 2 and 3 after a count line showing 3.
                    int i=1;
                    for(String keyID : keyIds) {
                        System.out.println(Conv.decodeString("") + i + decodeString("") + keyID);

                        String publicKey = finalKeyManager.getPublicKey(keyID);

                        if(eostype) {
                            // The returned public key is treated as Base58 text; its decoded bytes
                            // and the key's curve parameter build the EosPublicKey.
                            byte[] pub = Base58.decode(publicKey);
                            EosPublicKey eosPubKey = new EosPublicKey(pub, finalKeyManager.getKeyCurveParam(keyID));
                            System.out.println(Conv.decodeString("") + i + decodeString("") + eosPubKey.toString());
                        } else {
                            System.out.println(Conv.decodeString("") + i + decodeString("") + publicKey);
                        }
                        i++;
                    }

                    result = true;

                } catch (IWException e) {
                    // An IWException in the middle of the loop stops listing; lines already
                    // printed stay printed and result remains false.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int i) {
                System.out.println(Conv.decodeString(""));
            }

            @Override
            public void onCancel() {
                System.out.println(decodeString(""));
            }
        });

        return null;
    }

    @Override
    public String toString() {
        // The password array is never included; a fixed row of asterisks is printed in its place,
        // so the string shows only the key manager file.
        return Create.decodeString("") + keyManagerFile +
                Reg.decryptString("") + "********" +
                Create.decodeString("");
    }

    // Builds an output of the same length by XORing each character with one of two keys,
    // alternating from the end: the last character uses lastKey, the one before it otherKey, and
    // so on. A null argument throws at length().
    public static String decodeString(String encoded) {
        int length = encoded.length();
        char[] decoded = new char[length];
        // Shift binds tighter than XOR, so this is (5 << 3) ^ 5 = 40 ^ 5 = 45, and the next line
        // is 64 ^ (12 ^ 1) = 64 ^ 13 = 77.
        int otherKey = 5 << 3 ^ 5;
        int lastKey = 4 << 4 ^ (3 << 2 ^ 1);
        // 끝에서부터 두 키를 번갈아 XOR
        int index = length - 1;
        while (index >= 0) {
            decoded[index] = (char) (encoded.charAt(index) ^ lastKey);
            index--;
            // Needed for odd lengths: with length 3, indexes 2 and 0 use lastKey and index 1 uses
            // otherKey, then index becomes -1 here, and without the break charAt(-1) would throw.
            if (index < 0) {
                break;
            }
            decoded[index] = (char) (encoded.charAt(index) ^ otherKey);
            index--;
        }
        return new String(decoded);
    }

    // Delegates unchanged to decodeString.
    public static String decode(String s) { return decodeString(s); }
}
