/*
 * Picocli command that obtains a key manager for the given store path and then stores one key in
 * it under the given key id. The manager is either a file-based IWKeyManager or an HSM-backed one
 * from KeyManagerFactory, and the HSM paths set static factory options before asking the factory
 * for the manager. All key work runs inside the unlock success callback. There it either generates
 * a random key or imports a supplied private key, chosen by keytype. The outcome is reported only
 * through printed messages and the public result flag.
 */
package com.dalleria.omnione.omni_sp_cli.command.keymanger;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

@CommandLine.Command(name = "addkey", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3", description = "Key Manager 키 저장")
public class AddKey implements Callable<Void> {

	@CommandLine.Option(names = {"-m", "--keymanager"}, defaultValue = "omnione.wallet", showDefaultValue = CommandLine.Help.Visibility.ALWAYS, description = "keymanager file path")
	public String keyManagerFile;

	/**
	 * Interactive password, used twice: once to build the manager and again to unlock it.
	 */
	@CommandLine.Option(names = {"-p", "--keymanagerpass"}, description = "keymanager password", required = true, interactive = true)
	public char[] keyManagerPass;

	@CommandLine.Option(names = {"-i", "--keyid"}, description = "keymanager import key id", required = true)
	public String keyId;

	/**
	 * Compared in onSuccess against the IWKey.ALGORITHM_TYPE values for secp256k1, secp256r1 and
	 * RSA; a value matching none of them stores nothing and leaves result false.
	 */
	@CommandLine.Option(names = "--keytype", description = "key algo type : 0(k1), 1(rsa), 3(r1) ", required = false)
    public int keytype = 0;

	/**
	 * Read only by the secp256k1 and secp256r1 branches; the RSA branch always generates a random
	 * key and ignores this option.
	 */
	@CommandLine.Option(names = {"-k", "--privatekey"}, description = "Input PrivateKey(base58), default random generator", required = false)
	public String privateKey;

    @CommandLine.Option(names = "--keymanagertype", description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE", required = false)
    public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;

    /**
     * Hidden HSM tuning options, applied to KeyManagerFactory only when the matching HSM type is
     * selected.
     */
    @CommandLine.Option(names = "--keymanagertype_sc", required = false, hidden = true)
    public boolean keymanagerTypeSc = false;
    @CommandLine.Option(names = "-nfast_server_port", required = false, hidden = true)
    public String nfastSeverPort;
    @CommandLine.Option(names = "-nfast_server_privport", required = false, hidden = true)
    public String nfastSeverPrivport;

    @CommandLine.Option(names = "-luna_server_slot", required = false, hidden = true)
    public String slot;

    /**
     * Becomes true only after generateRandomKey or addKey returns without throwing; it stays false
     * on unlock failure, cancel, an unmatched keytype or any caught exception.
     */
    public boolean result = false;

    @Override
    public java.lang.Void call() throws Exception {
        
        CommandUtils.printCommandMessage(this);

        IWKeyManagerInterface iwkmi = null;
        // The HSM branches must push their port, slot and option settings into the static factory
        // before getKeyManager runs, since the factory builds the manager from whatever is set at
        // that moment.
        if(keymanagerType == KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {

            System.out.println(Conv.decodeString(""));

            // The two ports are applied together: if only one is given, neither is set.
            if(nfastSeverPort != null && nfastSeverPrivport != null) {
                KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
            } 
            try {
                // Add Security Provider used by the KeyManager
                Security.addProvider((Provider) Class.forName(Conv.decodeString("")).newInstance());
            } catch (Exception e) {
                // A provider that fails to load is only printed, so execution continues and
                // getKeyManager is still called.
                System.out.println(Conv.decodeString("") + e.getLocalizedMessage());
            }
            
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            iwkmi = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else if(keymanagerType == KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {
            
            System.out.println(Conv.decodeString(""));

            if(slot != null) {
                KeyManagerFactory.setHsmSlotOption(slot);
            } 
            try {
                Security.addProvider((Provider) Class.forName(Conv.decodeString("")).newInstance());
            } catch (Exception e) {
                System.out.println(Conv.decodeString("") + e.getLocalizedMessage());
            }
            
            KeyManagerFactory.setHsmOption(keymanagerTypeSc);
            iwkmi = KeyManagerFactory.getKeyManager(keymanagerType, keyManagerFile, keyManagerPass);
        } else {

            System.out.println(Conv.decodeString(""));
            // The default type skips the factory and opens the file-based manager directly.
            iwkmi = new IWKeyManager(keyManagerFile, keyManagerPass);
        }

        // Copied to a final local because iwkmi is reassigned above, and the anonymous listener
        // can only capture an effectively final variable.
        final IWKeyManagerInterface manager = iwkmi;
        manager.unLock(keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
            @Override
            public void onSuccess() {
                System.out.println(Conv.decodeString(""));
				if(keytype == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue()) { // - secp256k1

		            if (privateKey == null) { // - 개인키 미입력 시 신규 키를 랜덤 생성한다.
		                try {
							System.out.println(Conv.decodeString(""));
							// An IWException here is printed together with the key id, and the
							// return that follows skips the import path in both the success and
							// the failure case.
							manager.generateRandomKey(keyId, IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue());
		                    result = true;
		                } catch (IWException e) {
		                    System.out.println(Conv.decodeString("") + keyId);
		                    e.printStackTrace();
		                }
		                return;
		            }

		            try {
		                // The public key is derived from the parsed private key, so the stored
		                // pair always matches; a malformed key or a failing addKey both land in
		                // the catch below.
		                EosPrivateKey eosPrivateKey = new EosPrivateKey(privateKey);
		                EosPublicKey publicKey = eosPrivateKey.getPublicKey();
		                IWKey key = new IWKey(keyId, IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue(), publicKey, eosPrivateKey);
		                manager.addKey(key);
		                result = true;
		            } catch (Exception e) {
		                System.out.println(Conv.decodeString("") + keyId);
		                e.printStackTrace();
		            }
				}

				else if(keytype == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue()) { // - secp256r1

		            if (privateKey == null) { // - 개인키 미입력 시 신규 키를 랜덤 생성한다.
		                try {
							System.out.println(Conv.decodeString(""));
							manager.generateRandomKey(keyId, IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue());
		                    result = true;
		                } catch (IWException e) {
		                    System.out.println(Conv.decodeString("") + keyId);
		                    e.printStackTrace();
		                }
		                return;
		            }

		            try {
		                // Same import path as the secp256k1 branch; only the algorithm tag passed
		                // to IWKey differs.
		                EosPrivateKey eosPrivateKey = new EosPrivateKey(privateKey);
		                EosPublicKey publicKey = eosPrivateKey.getPublicKey();
		                IWKey key = new IWKey(keyId, IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue(), publicKey, eosPrivateKey);
		                manager.addKey(key);
		                result = true;
		            } catch (Exception e) {
		                System.out.println(Conv.decodeString("") + keyId);
		                e.printStackTrace();
		            }
				}

				else if(keytype == IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue()) { // - rsa
		            try {
						System.out.println(Conv.decodeString(""));
						// RSA keys are always generated; on an IWException only the stack trace is
						// printed, with no message naming the key id.
						manager.generateRandomKey(keyId, IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue());
		                result = true;
		            } catch (IWException e) {
		                e.printStackTrace();
		            }
				}
            }

            @Override
            public void onFail(int attemptCount) {
                System.out.println(Conv.decodeString(""));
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
        // The password is always masked; the private key shows as null when absent and as ****
        // when present, so the output reveals only whether one was supplied.
        return Conv.decodeString("") + keyManagerFile + Conv.decodeString("") + "****" + Conv.decodeString("") + keyId + Conv.decodeString("") + (privateKey == null ? null : "****") + Conv.decodeString("");
    }
}
