/*
 * Adds one key from the key manager to an existing DID document, as a picocli subcommand. call()
 * prints the options, opens the DID document through IWDIDManager, then builds a key manager for
 * the chosen --keymanagertype. The two HSM constants register a JCE Provider loaded by reflection
 * and go through KeyManagerFactory, and DEFAULT opens a file-based IWKeyManager. The real work
 * runs in the unlock listener: it checks the new key, picks a signing key that both the document
 * and the key manager hold, builds the add request, signs it with a fresh nonce and saves the
 * signed document back to the DID file.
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
import com.dalleria.omnione.omni_sp_cli.command.keymanger.List;

import java.security.Provider;
import java.security.Security;
import java.util.concurrent.Callable;

import picocli.CommandLine;

/**
 * The type Add key.
 *
 */

@CommandLine.Command(name="addkey", description = "DID Document key 추가", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class AddKey implements Callable<Void> {
	/**
	 * The same path is handed to IWKeyManager on the default branch and to
	 * KeyManagerFactory.getKeyManager on both HSM branches.
	 */
	@CommandLine.Option (names = {"-m", "--keymanager"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet" , description = "keymanager file path")
	public String keyManagerFile;
	
	/**
	 * Because interactive is true, picocli prompts for the value. The same char array goes to the
	 * key manager constructor and again to unLock.
	 */
	@CommandLine.Option (names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
	public char[] keyManagerPass;
	
	/**
	 * This key must already exist in the key manager; onSuccess stops before touching the document
	 * when getPublicKey returns null for it.
	 */
	@CommandLine.Option (names={"-i", "--keyid"}, required = true, description = "add keymanager key id, null is key random generate")
    public String keyId;
	
	/**
	 * onSuccess changes this field. When null, it becomes the first document key that the key
	 * manager also holds. When set but unknown to the key manager, it is reset to null and the
	 * command stops.
	 */
	@CommandLine.Option (names={"--signkeyid"}, description = "DID proof sign keymanager key id, null is keyIds first key use")
    public String signKeyId;
	
	@CommandLine.Option (names = {"-f", "--didfile"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did" , description = "DID Document file path")
	public String didFile;
	
	/**
	 * Only NCIPHER_HSM_TYPE and LUNA_HSM_TYPE get special handling in call(); every other value
	 * falls through to the file-based IWKeyManager.
	 */
	@CommandLine.Option(names={"--keymanagertype"}, required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE")
	public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;
	
	/**
	 * This is passed to KeyManagerFactory.setHsmOption on the two HSM branches only.
	 */
	@CommandLine.Option(names={"--keymanagertype_sc"}, required = false, hidden = true)
	public boolean keymanagerTypeSc = false;

	
	/**
	 * This is applied only on the NCIPHER_HSM_TYPE branch, and only when the private port is also
	 * given.
	 */
	@CommandLine.Option (names = "-nfast_server_port", required = false, hidden = true)
	public String nfastSeverPort;
	
	@CommandLine.Option (names = "-nfast_server_privport", required = false, hidden = true)
	public String nfastSeverPrivport;
	
	/**
	 * This is read only on the LUNA_HSM_TYPE branch, and only when non-null.
	 */
	@CommandLine.Option (names = "-luna_server_slot", required = false, hidden = true)
	public String slot;
	
	/**
	 * This becomes true only as the last step of a successful onSuccess. Failure, cancel, an early
	 * return or any caught exception leave it false.
	 */
	public boolean result = false;
	@Override
	public Void call() throws Exception {
		CommandUtils.printCommandMessage(this);
		// This is created before the key manager and never reassigned, so the anonymous listener
		// below can capture it.
		IWDIDManager didManager = new IWDIDManager(didFile); 
		
		IWKeyManagerInterface unlockKeyManager;
		
		if(this.keymanagerType==  KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {   // nCipher HSM
			System.out.println(Reg.decryptString(""));
			
			// The ports are set only as a pair; if either one is missing, the factory keeps its
			// own port settings.
			if (this.nfastSeverPort != null && this.nfastSeverPrivport != null) {
				KeyManagerFactory.setHsmPortOption(this.nfastSeverPort, this.nfastSeverPrivport);
			}
					
			try  {
	 		 // The provider class is loaded by name and instantiated reflectively. Any failure is
	 		 // printed and swallowed, so setHsmOption and getKeyManager still run.
	 		 Class clazz = Class.forName(Did.decodeString(""));
	 		 Provider provider = (Provider)clazz.newInstance();
	 		 Security.addProvider(provider);
			} 
			catch (Exception e) {           
				System.out.println(Reg.decryptString("") + e.getLocalizedMessage());
			}
	        
			// These factory settings are applied before getKeyManager is called.
			KeyManagerFactory.setHsmOption(this.keymanagerTypeSc);
	 		unlockKeyManager = KeyManagerFactory.getKeyManager(this.keymanagerType, keyManagerFile, keyManagerPass);
		}
		else if(this.keymanagerType==  KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {  // Luna HSM
			 System.out.println(Did.decodeString(""));
			
			 if (this.slot != null) {
				 KeyManagerFactory.setHsmSlotOption(this.slot);
			 }
			
			 try  {
				 Class clazz = Class.forName(Reg.decryptString(""));
				 Provider provider = (Provider)clazz.newInstance();
				 Security.addProvider(provider);
			}
			catch (Exception e) {      
				System.out.println(Did.decodeString("") + e.getLocalizedMessage());
			}
			
			KeyManagerFactory.setHsmOption(this.keymanagerTypeSc);
			unlockKeyManager = KeyManagerFactory.getKeyManager(this.keymanagerType, keyManagerFile, keyManagerPass);
		}
		else {               // default file key manager
			System.out.println(Reg.decryptString(""));
			// The default path skips KeyManagerFactory and the provider setup entirely.
			unlockKeyManager = new IWKeyManager(this.keyManagerFile, this.keyManagerPass); 
     	}
		
		// All outcome handling lives in the listener callbacks. call() itself returns null
		// whatever happens, so result is the only success signal.
		unlockKeyManager.unLock(this.keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
			@Override
			public void onSuccess() {
				try {
					System.out.println(List.decodeString(""));
					// A missing key ends the command here, so the DID file is never read or
					// written.
					if(unlockKeyManager.getPublicKey(keyId) == null) {
						System.out.println(keyId + Create.decodeString(""));
						return;
					}
					String signId = null;
					// The current document is read to find which of its keys can sign the update.
					IWDIDFile didfile = new IWDIDFile(didFile);
					DIDs dids = didfile.getData();
					
					if(signKeyId == null) {
						// use the first key of the document that exists in the key manager
						for(PublicKey pk : dids.getPublicKey()) {
							// Each document key id is split and the second piece is used as the
							// key-manager id. An id that yields fewer than two pieces throws
							// ArrayIndexOutOfBoundsException, which the catch below prints.
							String publicKeyId = pk.getId().split(List.decodeString(""))[1];
							if (unlockKeyManager.isExistKey(publicKeyId)) {
	        					signId = publicKeyId;
	        					break;
	        				}
						}
						// If no document key matched, this stores null and the check below stops
						// the command.
						signKeyId = signId;
					} else {
						if(unlockKeyManager.getPublicKey(signKeyId) == null) { signKeyId = null; }
					}
					if(signKeyId == null) {
						System.out.println(Create.decodeString(""));
						return;
					}
					System.out.println(List.decodeString("") + signKeyId);
					
					
					// The order matters: the add request is built for keyId, then signed with
					// signKeyId and a fresh nonce, and only the signed result is saved.
					String requestDIDsAdd = didManager.makeRequestDIDsAdd(keyId, unlockKeyManager);
					byte[] nonceByte = new GDPCryptoHelperClient().generateNonce();
					String makeProof = didManager.makeProof(requestDIDsAdd, signKeyId, nonceByte, unlockKeyManager);
					didManager.saveToFile(makeProof);
					
					System.out.println(Create.decodeString(""));
					System.out.println(CommandUtils.toPrettyFormat(makeProof));
					System.out.println(List.decodeString("") + didFile);
					result = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFail(int errorCode) {
				System.out.println(Create.decodeString(""));
			}

			@Override
			public void onCancel() {
				System.out.println(List.decodeString(""));
			}
		});
		
		
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		

		// The password is shown as "****", or "null" when unset, so the char array is never
		// printed.
		StringBuilder sb = new StringBuilder();
		sb.append(Did.decodeString(""))
		.append(keyManagerFile)
		.append(Reg.decryptString(""))
		.append(keyManagerPass == null ? "null" : "****")
		.append(Did.decodeString(""))
		.append(keyId)
		.append(Reg.decryptString(""))
		.append(signKeyId)
		.append(Did.decodeString(""))
		.append(didFile)
		.append(Reg.decryptString(""));
		return sb.toString();
	}
}
