/*
 * Converts a whole DIDs document to and from the EOS binary layout. The layout is id and
 * controller, then collections of authentications and proofs, one single proof, then collections
 * of services, key agreements and verification methods, and finally the updated string. pack and
 * unpack walk that same sequence, and each list element is handled by its own helper type. When
 * packing, null lists become empty collections and a null single proof becomes an empty Proof.
 * When unpacking, only non-empty strings are copied into the new PublicKey or Service, so empty
 * fields keep those classes' defaults.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.dalleria.omnione.core.data.did.Proof;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.data.did.v2.Service;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosDidProof;

import java.util.ArrayList;
import java.util.List;

public class TypeEosDidDocumentMul implements EosType.Packer, EosType.Unpacker {
	
	private DIDs didDocument;

	public TypeEosDidDocumentMul() {
		
	}
	
	public TypeEosDidDocumentMul(DIDs didDocument) {
		this.didDocument = didDocument;
	}

	public DIDs getDidDocument() {
		return didDocument;
	}

	@Override
	public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {

		// Always builds a new DIDs, discarding any document held from construction or an earlier
		// unpack.
		didDocument = new DIDs();
		int counter;
        
		didDocument.setId(reader.getString());
		didDocument.setController(reader.getString());

		// Authentications
		long authenticationSize = reader.getVariableUint();
		List<PublicKey> authentications = new ArrayList<>();
		for (counter = 0; counter < authenticationSize; counter++) {
			PublicKey pubKey = new PublicKey();
			TypeEosDidAuthenticationAddTime auth = new TypeEosDidAuthenticationAddTime();
            auth.unpack(reader);
            
            // An empty string means the field was absent. For example, an entry packed with
            // expirationDate "" leaves setExpirationDate uncalled, rather than setting it to "".
            if (!auth.getAuthentication().getId().isEmpty())
		       pubKey.setId(auth.getAuthentication().getId());
		    if (!auth.getAuthentication().getExpirationDate().isEmpty())
		       pubKey.setExpirationDate(auth.getAuthentication().getExpirationDate());
		    if (!auth.getAuthentication().getController().isEmpty())
		       pubKey.setController(auth.getAuthentication().getController());
		    if (!auth.getAuthentication().getPublicKey().isEmpty())
		      pubKey.setPublicKeyHex(auth.getAuthentication().getPublicKey());
		    if (!auth.getAuthentication().getPublicKeyBase58().isEmpty())
		      pubKey.setPublicKeyBase58(auth.getAuthentication().getPublicKeyBase58());
		    if (!auth.getAuthentication().getType().isEmpty())
		      pubKey.setType(auth.getAuthentication().getType());
		    if (!auth.getAuthentication().getStatus().isEmpty())
		      pubKey.setStatus(auth.getAuthentication().getStatus());
		    
		    authentications.add(pubKey);
		}
		didDocument.setAuthentication(authentications);

        // The proofs collection is followed by one single proof with no count before it, because
        // pack always writes exactly one.
        long proofSize = reader.getVariableUint();
		List<Proof> proofs = new ArrayList<>();
		for (counter = 0; counter < proofSize; counter++) {
			TypeEosDidProof item = new TypeEosDidProof();
            item.unpack(reader);
            proofs.add(item.getProof());
        }
		didDocument.setProofs(proofs);

		TypeEosDidProof proof = new TypeEosDidProof();
        proof.unpack(reader);
        didDocument.setProof(proof.getProof());

        
		// Services
		long serviceSize = reader.getVariableUint();
		List<Service> services = new ArrayList<>();
		for (counter = 0; counter < serviceSize; counter++) {
			Service service = new Service();
			// Each service is read through the helper's own empty Service, then its non-empty
			// fields are copied into a fresh Service for the document.
			TypeEosDidServiceForMultiProof item = new TypeEosDidServiceForMultiProof();
            item.unpack(reader);
            
            if (!item.getService().getId().isEmpty())
                service.setId(item.getService().getId());
            if (!item.getService().getServiceEndpoint().isEmpty())
                service.setServiceEndpoint(item.getService().getServiceEndpoint());
            if (!item.getService().getType().isEmpty())
                service.setType(item.getService().getType());
            services.add(service);
		}
		didDocument.setService(services);

		// Key Agreements
		long keyAgreementSize = reader.getVariableUint();
		List<PublicKey> keyAgreements = new ArrayList<>();
		for (counter = 0; counter < keyAgreementSize; counter++) {
			PublicKey pubKey = new PublicKey();
			TypeEosDidKeyAgreement item = new TypeEosDidKeyAgreement();
            item.unpack(reader);

            if (!item.getKeyAgreement().getId().isEmpty())
                pubKey.setId(item.getKeyAgreement().getId());
            if (!item.getKeyAgreement().getType().isEmpty())
                pubKey.setType(item.getKeyAgreement().getType());
            if (!item.getKeyAgreement().getController().isEmpty())
                pubKey.setController(item.getKeyAgreement().getController());
            if (!item.getKeyAgreement().getPublicKeyBase58().isEmpty())
                pubKey.setPublicKeyBase58(item.getKeyAgreement().getPublicKeyBase58());
            // A key agreement's publicKey string is restored as PEM, matching
            // TypeEosDidKeyAgreement's constructor, while authentications use the hex form.
            if (!item.getKeyAgreement().getPublicKey().isEmpty())
                pubKey.setPublicKeyPem(item.getKeyAgreement().getPublicKey());
            if (!item.getKeyAgreement().getExpirationDate().isEmpty())
                pubKey.setExpirationDate(item.getKeyAgreement().getExpirationDate());
            if (!item.getKeyAgreement().getStatus().isEmpty())
                pubKey.setStatus(item.getKeyAgreement().getStatus());
            keyAgreements.add(pubKey);
		}
		didDocument.setKeyAgreement(keyAgreements);

		// Verification Method
		long verificationMethodSize = reader.getVariableUint();
		List<PublicKey> verificationMethods = new ArrayList<>();
		for (counter = 0; counter < verificationMethodSize; counter++) {
			PublicKey pubKey = new PublicKey();
			TypeEosDidVerificationMethod item = new TypeEosDidVerificationMethod();
			item.unpack(reader);

            // Only id, controller, type, publicKeyBase58, expirationDate and status are copied for
            // verification methods; no public key string is read here.
            if (!item.getVerificationMethod().getId().isEmpty())
                pubKey.setId(item.getVerificationMethod().getId());
            if (!item.getVerificationMethod().getController().isEmpty())
                pubKey.setController(item.getVerificationMethod().getController());
            if (!item.getVerificationMethod().getType().isEmpty())
                pubKey.setType(item.getVerificationMethod().getType());
            if (!item.getVerificationMethod().getPublicKeyBase58().isEmpty())
                pubKey.setPublicKeyBase58(item.getVerificationMethod().getPublicKeyBase58());
            if (!item.getVerificationMethod().getExpirationDate().isEmpty())
                pubKey.setExpirationDate(item.getVerificationMethod().getExpirationDate());
            if (!item.getVerificationMethod().getStatus().isEmpty())
                pubKey.setStatus(item.getVerificationMethod().getStatus());
            verificationMethods.add(pubKey);
		}
		didDocument.setVerificationMethod(verificationMethods);
		
		// updated is the last field, so after it the reader holds no more data for this document.
		didDocument.setUpdated(reader.getString());
	}

	@Override
	public void pack(EosType.Writer writer) {

		// Must mirror unpack step for step; any added field needs a matching read in the same
		// position.
		writer.putString(didDocument.getId());
		writer.putString(didDocument.getController());

		List<TypeEosDidAuthenticationAddTime> authentications = new ArrayList<>();
		if (didDocument.getAuthentication() != null) {
			for (PublicKey pubKey : didDocument.getAuthentication()) {
				authentications.add(new TypeEosDidAuthenticationAddTime(pubKey));
			}
		}
		// A null authentication list is written as an empty collection, so unpack then yields an
		// empty list, not null.
		writer.putCollection(authentications);
		
		List<TypeEosDidProof> proofs = new ArrayList<>();
		if (didDocument.getProofs() != null) {
    		for (Proof proof : didDocument.getProofs()) {
    			proofs.add(new TypeEosDidProof(proof));
    		}
		}
		writer.putCollection(proofs);
		
		// Exactly one proof is always written, an empty Proof when none is set, because unpack
		// reads it without a count.
		if (didDocument.getProof() != null) {
			TypeEosDidProof proof = new TypeEosDidProof(didDocument.getProof());
			proof.pack(writer);
		} else {
			TypeEosDidProof proof = new TypeEosDidProof(new Proof());
			proof.pack(writer);
		}
		
		List<TypeEosDidServiceForMultiProof> services = new ArrayList<>();
		if (didDocument.getService() != null) {
			for (Service service : didDocument.getService()) {
				services.add(new TypeEosDidServiceForMultiProof(service));
			}
		}
		writer.putCollection(services);
		

		List<TypeEosDidKeyAgreement> keyAgreements = new ArrayList<>();
		if (didDocument.getKeyAgreement() != null) {
			for (PublicKey pubKey : didDocument.getKeyAgreement()) {
				TypeEosDidKeyAgreement item = new TypeEosDidKeyAgreement(pubKey);
				keyAgreements.add(item);
			}
		}
		writer.putCollection(keyAgreements);

		List<TypeEosDidVerificationMethod> verificationMethods = new ArrayList<>();
		if (didDocument.getVerificationMethod() != null) {
			for (PublicKey pubKey : didDocument.getVerificationMethod()) {
				TypeEosDidVerificationMethod item = new TypeEosDidVerificationMethod(pubKey);
				verificationMethods.add(item);
			}
		}
		writer.putCollection(verificationMethods);
		
		writer.putString(didDocument.getUpdated());
	}
}
