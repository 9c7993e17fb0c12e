/*
 * Implements a picocli command that deletes one public key from a DID document on disk and signs
 * the updated document. The call method picks a key manager from the type option, then unlocks it
 * with the password. For either HSM type it first registers a security provider loaded by class
 * name; any other type opens the wallet file. All document work runs in the unlock success
 * callback: it chooses a signing key, asks the DID manager for a delete request, attaches a proof
 * with a fresh nonce, and saves the result. The result field becomes true only when that whole
 * path finishes.
 */
package com.dalleria.omnione.omni_sp_cli.command.did;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType;
import com.dalleria.omnione.core.key.store.IWDIDFile;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.did.v2.Conv;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.List;

import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

import static com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType.DEFAULT;
import static picocli.CommandLine.Help.Visibility.ALWAYS;

/**
 *	특정 DID Document의 검증키를 삭제한다.
 */
@Command(name = "removekey", description = "DID Document key 삭제", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class RemoveKey implements Callable<Void> {
	@Option(names = {"-m", "--keymanager"}, showDefaultValue = ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
	public String keyManagerFile;
	@Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
	public char[] keyManagerPass;
	@Option(names = {"-i", "--keyid"}, required = true, description = "Remove publicKeyId")
	public String keyId;
	@Option(names = "--signkeyid", description = "DID proof sign keymanager key id, null is keyIds first key use")
	public String signKeyId;
	@Option(names = {"-f", "--didfile"}, showDefaultValue = ALWAYS, defaultValue = "omnione.did", description = "DID Document file path")
	public String didFile;
	@Option(names = "--keymanagertype", description = "Keymanager Type: " + "DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE")
	public KeyManagerType keymanagerType = DEFAULT;
	@Option(names = "--keymanagertype_sc", hidden = true)
	public boolean keymanagerTypeSc = false;

	@Option(names = "-nfast_server_port", hidden = true)
	public String nfastSeverPort;

	@Option(names = "-nfast_server_privport", hidden = true)
	public String nfastSeverPrivport;

	@Option(names = "-luna_server_slot", hidden = true)
	public String slot;

	/**
	 * Set to true only after the signed document is saved; call itself always returns null, so
	 * callers read the outcome here.
	 */
	public boolean result = false;
	
	@Override
	public Void call() throws Exception{
		CommandUtils.printCommandMessage(this);
		// Built before unlocking so the callback can use it; it is bound to the same path that the
		// callback reads again through IWDIDFile.
		IWDIDManager didManager = new IWDIDManager(didFile);

		IWKeyManagerInterface keyManager = null;
		IWKeyManagerInterface unlockedKeyManager;

		if( keymanagerType == KeyManagerType.NCIPHER_HSM_TYPE ) {
			System.out.println(Did.decodeString(""));
			// Port settings reach the factory only when both ports are given; otherwise they are
			// left as they are.
			if (nfastSeverPort != null && nfastSeverPrivport != null) {
				KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
			}
			// A failure to load or register the provider is only printed, and execution still goes
			// on to getKeyManager.
			try{
				Class cls = Class.forName(List.decodeString(""));
				java.security.Provider provider = (java.security.Provider) cls.newInstance();
				Security.addProvider(provider);
			}catch (Exception e){
				System.out.println(Did.decodeString("") + e.getLocalizedMessage());
			}
			KeyManagerFactory.setHsmOption(keymanagerTypeSc);
			keyManager = KeyManagerFactory.getKeyManager( keymanagerType , keyManagerFile, keyManagerPass);
		}
		else if( keymanagerType == KeyManagerType.LUNA_HSM_TYPE) {
			System.out.println(List.decodeString(""));
			if (slot != null) {
				KeyManagerFactory.setHsmSlotOption(slot);
			}
			try{
				Class cls = Class.forName(Did.decodeString(""));
				java.security.Provider provider = (java.security.Provider) cls.newInstance();
				Security.addProvider(provider);
			}catch (Exception e){
				System.out.println(List.decodeString("") + e.getLocalizedMessage());
			}
			KeyManagerFactory.setHsmOption(keymanagerTypeSc);
			keyManager = KeyManagerFactory.getKeyManager( keymanagerType , keyManagerFile, keyManagerPass);
		}else{
			System.out.println(Did.decodeString(""));
			keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
		}

		unlockedKeyManager = keyManager;

		// The outcome is reported only through these three listener methods, so any failure inside
		// them leaves result false rather than raising an exception from call.
		unlockedKeyManager.unLock(keyManagerPass , new IWKeyManagerInterface.OnUnLockListener() {
			@Override
			public void onSuccess() {
				System.out.println(Did.decodeString(""));
				try {
					IWDIDFile didFile = new IWDIDFile(RemoveKey.this.didFile);
					DIDs dids = didFile.getData();
					
					// Picks the first document key, in document order, whose id suffix exists in
					// the wallet and is not the key being removed. For example, with keys A (the
					// one removed) and B, both in the wallet, B signs; with only A in the wallet,
					// nothing is chosen and the command stops below.
					if( signKeyId == null ) {
						// sign with a wallet key other than the one being removed
						for( PublicKey publicKey : dids.getPublicKey() ) {
							// An id without the separator makes index 1 throw, and the catch below
							// prints it.
							String keyid = publicKey.getId().split(Conv.decodeString(""))[1];
							if( unlockedKeyManager.isExistKey(keyid) == false ) continue;
							if( keyid.equals(keyId) == false ) {
								signKeyId = keyid;
								break;
							}
						}
					}else {
						if (unlockedKeyManager.getPublicKey(signKeyId) == null) signKeyId = null;
					}
					
					if( signKeyId == null ) {
						System.out.println(Did.decodeString(""));
						return;
					}
					
					// The request is built from the document the DID manager loaded, with keyId
					// removed, and then signed as a whole.
					String plainText = didManager.makeRequestDIDsDelete(keyId);

					byte[] nonce = new GDPCryptoHelperClient().generateNonce();
					String encPlainText = didManager.makeProof(plainText, signKeyId, nonce, unlockedKeyManager);
					
					// The document is saved only after the proof succeeds, so an error before this
					// point leaves the file untouched.
					didManager.saveToFile(encPlainText);
					
					System.out.println(Conv.decodeString(""));
					System.out.println(CommandUtils.toPrettyFormat(encPlainText));
					System.out.println(Did.decodeString("") + RemoveKey.this.didFile);
					result = true;
					
				}catch (Exception e ) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode) {
				System.out.println(Conv.decodeString(""));
			}

			@Override
			public void onCancel() {
				System.out.println(Did.decodeString(""));
			}

		});
		return null;
	}

	@Override
	public String toString(){
		// The password is shown only as a mask, or as null when absent.
		return List.decodeString("") + keyManagerFile + Did.decodeString("") + (keyManagerPass == null ? "null" : "****") + List.decodeString("") + keyId + Did.decodeString("") + signKeyId
				+ List.decodeString("") + didFile + Did.decodeString("");
	}
}
