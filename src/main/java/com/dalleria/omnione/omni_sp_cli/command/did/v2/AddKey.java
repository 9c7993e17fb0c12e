/*
 * Implements a picocli command that adds a key held in the wallet to a version 2 DID document and
 * signs the updated document. The call method chooses the key manager backend from the type
 * option, registering a security provider by class name for either HSM type, then unlocks it with
 * the password. In the unlock success callback it checks that the wallet holds the key and reads
 * the document. It then defaults the controller to the document id and builds the add request.
 * Finally it collects one or more signing keys, each paired with its own nonce, attaches the proof
 * and saves the result.
 */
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
import com.dalleria.omnione.omni_sp_cli.command.did.Create;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import picocli.CommandLine.Command;
import picocli.CommandLine.Option;

import static com.dalleria.omnione.core.key.KeyManagerFactory.KeyManagerType.DEFAULT;
import static picocli.CommandLine.Help.Visibility.ALWAYS;

/**
 *	특정 DID Document의 검증키를 추가한다.
 */
@Command(name = "addkey", description = "DID Document key 추가", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class AddKey implements Callable<Void> {
	@Option(names = {"-m", "--keymanager"}, showDefaultValue = ALWAYS, defaultValue = "omnione.wallet", description = "keymanager file path")
	public String keyManagerFile;
	@Option(names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
	public char[] keyManagerPass;
	@Option(names = {"-i", "--keyid"}, required = true, description = "Add a keyId that exists in the wallet")
	public String keyId;
	@Option(names = "--keymethod", required = true, description= " Key Method String 1:auth, 2:verification, 3:auth and virification , 4:rsa")
	public String keyMethod;
	@Option(names = "--controller", description = "Admin did, null is DID id ")
	public String controller;
	@Option(names = {"-y", "--year"}, description = "key expire year", defaultValue = "10")
	public Integer year;
	@Option(names = "--top", description = "key add position")
	public boolean bAddFirst = false;
	@Option(names = "--signkeyid", description = "DID proof sign keymanager key id, null is keyIds first authentication key use")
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
	 * Turns true only after the signed document is written; call always returns null.
	 */
	public boolean result = false;
	
	@Override
	public Void call() throws Exception {
		System.out.println(Create.decodeString(""));
		CommandUtils.printCommandMessage(this);
		IWDIDManager didManager = new IWDIDManager(didFile);

		IWKeyManagerInterface keyManager = null;
		IWKeyManagerInterface unlockedKeyManager;

		if( keymanagerType == KeyManagerType.NCIPHER_HSM_TYPE ) {
			System.out.println(Create.decodeString(""));
			// Port settings are passed to the factory only when both ports are supplied.
			if (nfastSeverPort != null && nfastSeverPrivport != null) {
				KeyManagerFactory.setHsmPortOption(nfastSeverPort, nfastSeverPrivport);
			}
			// A provider that fails to load is only reported, and key manager creation still goes
			// ahead.
			try{
				Class cls = Class.forName(Create.decodeString(""));
				java.security.Provider provider = (java.security.Provider) cls.newInstance();
				Security.addProvider(provider);
			}catch (Exception e){
				System.out.println(Create.decodeString("") + e.getLocalizedMessage());
			}
			KeyManagerFactory.setHsmOption(keymanagerTypeSc);
			keyManager = KeyManagerFactory.getKeyManager( keymanagerType , keyManagerFile, keyManagerPass);
		}
		else if( keymanagerType == KeyManagerType.LUNA_HSM_TYPE) {
			System.out.println(Create.decodeString(""));
			if (slot != null) {
				KeyManagerFactory.setHsmSlotOption(slot);
			}
			try{
				Class cls = Class.forName(Create.decodeString(""));
				java.security.Provider provider = (java.security.Provider) cls.newInstance();
				Security.addProvider(provider);
			}catch (Exception e){
				System.out.println(Create.decodeString("") + e.getLocalizedMessage());
			}
			KeyManagerFactory.setHsmOption(keymanagerTypeSc);
			keyManager = KeyManagerFactory.getKeyManager( keymanagerType , keyManagerFile, keyManagerPass);
		}else{
			System.out.println(Create.decodeString(""));
			keyManager = new IWKeyManager(keyManagerFile, keyManagerPass);
		}

		unlockedKeyManager = keyManager;

		// The password unlocks the key manager; success, failure and cancel each arrive through
		// this listener, and only success changes the document.
		unlockedKeyManager.unLock(keyManagerPass , new IWKeyManagerInterface.OnUnLockListener() {
			@Override
			public void onSuccess() {
				try {
					System.out.println(CreateKey.decodeString(""));

					// Checked before the DID file is read, so a missing wallet key ends the
					// command with no file access and result left false.
					if( unlockedKeyManager.getPublicKey(keyId) == null ) {
						System.out.println(keyId + Conv.decodeString(""));
						return;
					}
					
					IWDIDFile didFile = new IWDIDFile(AddKey.this.didFile);
					// The file is parsed with the version 2 reader, whose key list is exposed as
					// verification methods.
					DIDs dids = didFile.getDataFromDIDsV2();
					// The controller field itself is overwritten, so the document id stays in it
					// after this call.
					if( controller == null ) controller = dids.getId();

					String plainText = didManager.makeRequestDIDsAdd(keyId, controller, keyMethod, year, bAddFirst, unlockedKeyManager);
					// The request is parsed back into a document so that signers can be chosen
					// from the updated key list, which can include the key just added.
					DIDs adds = new DIDs(plainText);
					
					List<String> signKeyIds = new ArrayList<String>();
					
					if( signKeyId == null ) {
						// sign with every key of the new document that exists in the wallet
						for( PublicKey publicKey : adds.getVerificationMethod() ) {
							String keyid = publicKey.getId().split(CreateKey.decodeString(""))[1];
							if( unlockedKeyManager.isExistKey(keyid) == true )
								signKeyIds.add(keyid);
						}
					}else {
						if( unlockedKeyManager.getPublicKey(signKeyId) != null )
							signKeyIds.add(signKeyId);
					}
					
					// With no usable signer the command prints a message and writes nothing.
					if( signKeyIds.size() == 0 ) {
						System.out.println(Conv.decodeString(""));
						return;
					}

					// One nonce per signing key, paired by list index, so both lists must stay the
					// same length when passed to makeProof.
					List<byte[]> nonces = new ArrayList<byte[]>();
					GDPCryptoHelperClient crypto = new GDPCryptoHelperClient();
					for( int x=0 ; x<signKeyIds.size() ; ++x )
						try {
							nonces.add(crypto.generateNonce());
						} catch (IWException e) {
							e.printStackTrace();
							return;
						}
					
					String encPlainText = didManager.makeProof(plainText, signKeyIds, nonces, unlockedKeyManager);
					
					// Written through saveToFile2, the version 2 save, only after the proof is
					// built.
					didManager.saveToFile2(encPlainText);
					System.out.println(CommandUtils.toPrettyFormat(encPlainText));
					System.out.println(CreateKey.decodeString("") + AddKey.this.didFile);

					result = true;

				} catch (Exception e ) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode) {
				System.out.println(Conv.decodeString(""));
			}

			@Override
			public void onCancel() {
				System.out.println(CreateKey.decodeString(""));
			}

		});

		return null;
	}

	@Override
	public String toString(){
		// The password appears only as a mask, or as null when it was not set.
		return Create.decodeString("") + keyManagerFile + Create.decodeString("") + (keyManagerPass == null ? "null" : "****") + Create.decodeString("") + keyId + Create.decodeString("") + signKeyId +
				Create.decodeString("") + didFile + Create.decodeString("");
	}
}
