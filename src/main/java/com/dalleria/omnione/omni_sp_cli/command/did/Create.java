/*
 * Creates a new DID document, signs it and writes it to a file, as the picocli create subcommand.
 * call() can delete an existing DID file first, then opens an IWDIDManager on the path and builds
 * a key manager. The two HSM constants use a reflection-loaded JCE Provider plus
 * KeyManagerFactory, and other types use a file-based IWKeyManager. After unlock, the listener
 * generates a DID when none is given, builds the create request from the key ids, signs it with a
 * nonce and the chosen key, and saves it. The static decodeString helper at the end is also called
 * by AddKey for its printed text.
 */
package com.dalleria.omnione.omni_sp_cli.command.did;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWDIDManager;
import com.dalleria.omnione.core.key.IWKeyManager;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.KeyManagerFactory;
import com.dalleria.omnione.omni_sp_cli.command.CommandUtils;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.CreateKey;
import com.dalleria.omnione.omni_sp_cli.command.keymanger.List;

import java.io.File;
import java.security.Provider;
import java.security.Security;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import picocli.CommandLine;

/**
 * The type Create.
 *
 */

@CommandLine.Command(name="create", description = "DID Create or add Proof", mixinStandardHelpOptions = true, version = "OmniOne SP CLI Version 1.0.3")
public class Create implements Callable<Void> {
	@CommandLine.Option (names = {"-m", "--keymanager"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.wallet" , description = "keymanager file path")
	public String keyManagerFile;
	
	@CommandLine.Option (names = {"-p", "--keymanagerpass"}, required = true, interactive = true, description = "keymanager password")
	public char[] keyManagerPass;
	
	/**
	 * With split = ",", the input "-i k1,k2" becomes the array {"k1","k2"}.
	 */
	@CommandLine.Option (names={"-i", "--keyid"}, split = ",", description = "DID proof sign keymanager key id array, null is key random generate, -i key1,key2")
    public String[] keyIds;
	
	/**
	 * When null, it defaults to the first entry of keyIdList. That entry is the empty string when
	 * no -i was given.
	 */
	@CommandLine.Option (names={"--signkeyid"}, description = "DID proof sign keymanager key id, null is keyIds first key use")
    public String signKeyId;
	
	/**
	 * When null, onSuccess fills it by calling genDidWithMethodName if didMethod is set, or genDID
	 * otherwise.
	 */
	@CommandLine.Option (names={"-d", "--did"}, description = "DID String , null is random generate")
    public String did;
	
	@CommandLine.Option (names={"--didMethod"}, description = "DID Method String")
    public String didMethod;
	
	@CommandLine.Option (names = {"-s", "--savefile"}, required = false, showDefaultValue = CommandLine.Help.Visibility.ALWAYS, defaultValue = "omnione.did" , description = "DID Document save file name")
	public String didFile;
	
	/**
	 * When set, call() deletes an existing file before IWDIDManager is created on the same path.
	 */
	@CommandLine.Option (names = {"-r", "--fileremove"}, description = "DID file 존재할 경우 삭제하고 새로 생성")
	public boolean existFileRemove = false;
	
	@CommandLine.Option(names={"--keymanagertype"}, required = false, description = "Keymanager Type: DEFAULT, NCIPHER_HSM_TYPE, LUNA_HSM_TYPE")
	public KeyManagerFactory.KeyManagerType keymanagerType = KeyManagerFactory.KeyManagerType.DEFAULT;
	
	@CommandLine.Option(names={"--keymanagertype_sc"}, required = false, hidden = true)
	public boolean keymanagerTypeSc = false;

	
	@CommandLine.Option (names = "-nfast_server_port", required = false, hidden = true)
	public String nfastSeverPort;
	
	@CommandLine.Option (names = "-nfast_server_privport", required = false, hidden = true)
	public String nfastSeverPrivport;
	
	@CommandLine.Option (names = "-luna_server_slot", required = false, hidden = true)
	public String slot;
	
	
	
	/**
	 * This is set to true only after saveToFile succeeds; every early return in onSuccess leaves
	 * it false.
	 */
	public boolean result = false;
	

	
	@Override
	public Void call() throws Exception {
		CommandUtils.printCommandMessage(this);
		if(existFileRemove) {
			// The path checked and deleted is the one IWDIDFile.getFilePath resolves from didFile.
			// delete's boolean result is not checked.
			File file = new File(new com.dalleria.omnione.core.key.store.IWDIDFile(didFile).getFilePath());
			if (file.exists()) {
				System.out.println(CreateKey.decodeString("") + didFile);
				System.out.println(Reg.decryptString("") + didFile);
				file.delete();
			}
		}
		// This is created after the optional delete, so it opens the path in its post-delete
		// state.
		IWDIDManager didManager = new IWDIDManager(didFile);
		 
		IWKeyManagerInterface iwkmi = null;
		
		
		if(this.keymanagerType==  KeyManagerFactory.KeyManagerType.NCIPHER_HSM_TYPE) {   // nCipher HSM
			System.out.println(CreateKey.decodeString(""));
			if (this.nfastSeverPort != null && this.nfastSeverPrivport != null) {
				KeyManagerFactory.setHsmPortOption(this.nfastSeverPort, this.nfastSeverPrivport);
			}
					
			try  {
	 		 // Loading or instantiating the provider may fail. The exception is only printed, and
	 		 // getKeyManager below still runs.
	 		 Class clazz = Class.forName(Reg.decryptString(""));
	 		 Provider provider = (Provider)clazz.newInstance();
	 		 Security.addProvider(provider);
			} 
			catch (Exception e) {           
				System.out.println(CreateKey.decodeString("") + e.getLocalizedMessage());
			}
	        
			KeyManagerFactory.setHsmOption(this.keymanagerTypeSc);
	 		// Port and HSM options are set on KeyManagerFactory before this call.
	 		iwkmi = KeyManagerFactory.getKeyManager(this.keymanagerType, keyManagerFile, keyManagerPass);
		}
		else if(this.keymanagerType==  KeyManagerFactory.KeyManagerType.LUNA_HSM_TYPE) {  // Luna HSM
			 System.out.println(Reg.decryptString(""));
			
			 if (this.slot != null) {
				 KeyManagerFactory.setHsmSlotOption(this.slot);
			 }
			
			 try  {
				 Class clazz = Class.forName(CreateKey.decodeString(""));
				 Provider provider = (Provider)clazz.newInstance();
				 Security.addProvider(provider);
			}
			catch (Exception e) {      
				System.out.println(Reg.decryptString("") + e.getLocalizedMessage());
			}
			
			KeyManagerFactory.setHsmOption(this.keymanagerTypeSc);
			iwkmi = KeyManagerFactory.getKeyManager(this.keymanagerType, keyManagerFile, keyManagerPass);
		}
		else {               // default file key manager
			System.out.println(CreateKey.decodeString(""));
			// This is the default path: no provider registration and no factory.
			iwkmi = new IWKeyManager(this.keyManagerFile, this.keyManagerPass);
     	}
		


		
		
		// iwkmi is assigned on several branches, so it is not effectively final and the anonymous
		// class cannot capture it. This final copy can be captured.
		IWKeyManagerInterface unlockKeyManager = iwkmi;
		unlockKeyManager.unLock(this.keyManagerPass, new IWKeyManagerInterface.OnUnLockListener() {
			@Override
			public void onSuccess() {
				// If DID generation fails with IWException, the trace is printed and the method
				// returns before any request is built.
				if(did == null) {
					try {
						if(didMethod == null) {
							did = didManager.genDID();
						}
						else {
							did = didManager.genDidWithMethodName(didMethod);
						}
					} catch (IWException e) {
						e.printStackTrace();
						return;
					}
				}
				
				
				java.util.List<String> keyIdList = new ArrayList<String>();
				// A missing or empty -i becomes a one-element list, so keyIdList is never empty
				// and get(0) below cannot fail.
				if(keyIds == null || keyIds.length == 0) {
					keyIdList = new ArrayList<String>();
					keyIdList.add("");
				} else {
		        	// Arrays.asList gives a fixed-size list backed by keyIds.
		        	keyIdList = Arrays.asList(keyIds);
		        }
				String requestDIDsCreate = null;
				try {
					// The request is built for the chosen DID, covering every id in keyIdList.
					requestDIDsCreate = didManager.makeRequestDIDsCreate(did, keyIdList, unlockKeyManager);
				} catch (IWException e) {
					e.printStackTrace();
					return;
				}
				
				
				
				
				byte[] nonceByte = null;
				GDPCryptoHelperClient crypto_client = new GDPCryptoHelperClient();
				try {
					nonceByte = crypto_client.generateNonce();
				} catch (IWException e) {
					e.printStackTrace();
					return;
				}

				// For example, with -i k1,k2 and no --signkeyid, the proof is signed with k1; with
				// no -i, it is signed with the empty id.
				if(signKeyId == null) {
					signKeyId = keyIdList.get(0);
				}
				System.out.println(Reg.decryptString("") + signKeyId);
				String makeProof = null;
				try {
					// The proof covers the create request, the chosen signing key and the nonce
					// generated above.
					makeProof = didManager.makeProof(requestDIDsCreate, signKeyId, nonceByte, unlockKeyManager);
				} catch (IWException e) {
					e.printStackTrace();
					return;
				}
				try {
					// Only a signed document reaches the file; a failed save returns before result
					// is set.
					didManager.saveToFile(makeProof);
				} catch (IWException e) {
					e.printStackTrace();
					return;
				}
				
				System.out.println(List.decodeString(""));
				System.out.println(CommandUtils.toPrettyFormat(makeProof));
				System.out.println(Reg.decryptString("") + didFile);
				result = true;
			}

			@Override
			public void onFail(int errorCode) {
				// The error code is ignored; only a fixed message is printed.
				System.out.println(List.decodeString(""));
			}

			@Override
			public void onCancel() {
				System.out.println(Reg.decryptString(""));
			}
		});
		
		
		return null;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		

		StringBuilder sb = new StringBuilder();
		// The password is masked as "****", or "null" when unset, and keyIds is printed through
		// Arrays.toString.
		sb.append(Reg.decryptString(""))
		.append(keyManagerFile)
		.append(CreateKey.decodeString(""))
		.append(keyManagerPass == null ? "null" : "****")
		.append(Reg.decryptString(""))
		.append(Arrays.toString(keyIds))
		.append(CreateKey.decodeString(""))
		.append(signKeyId)
		.append(Reg.decryptString(""))
		.append(did)
		.append(CreateKey.decodeString(""))
		.append(didFile)
		.append(Reg.decryptString(""))
		.append(existFileRemove)
		.append(CreateKey.decodeString(""));
		
		return sb.toString();
	}
	/**
	 * The output has the same length as the input. Walking down from the last index, positions
	 * len-1, len-3, … are XORed with key and len-2, len-4, … with seed. The pairing therefore
	 * depends on length parity: for length 3, indexes 2 and 0 use key and index 1 uses seed.
	 */
	public static String decodeString(String s) {
    	int seed = (5<<3^(2^5));
    	int len = s.length();
    	char[] v = new char[len];
    	int key = ((2^5)<<4^3);
    	// XOR from the end, alternating key and seed per character
    	for ( int i = len-1 ; i >= 0  ; ) {
    		v[i] = ( char ) (s.charAt(i--) ^ key ); 
    		// This stops after the key step when the length is odd, so index -1 is never read.
    		if ( i < 0 ) break;
    		v[i] = ( char) (s.charAt(i--) ^ seed);
    	} 
    	return new String(v);
    }

	/**
	 * This is an alias that forwards to decodeString unchanged.
	 */
	public static String decode(String s) { return decodeString(s); }
}
