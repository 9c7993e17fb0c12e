/*
 * Converts a whole DID document to and from EOS binary form by handing each nested part to the
 * matching wrapper class in this package. The field order is authentication list, id, proof,
 * public key list, service list, then updated. unpack must read exactly that order, because the
 * reader is a sequential cursor with no field tags. On pack, a wrapper is built around each
 * element. On unpack, each element wrapper is created empty, unpacked, and its domain object
 * collected into a list that is set on a new DIDs.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.Authentication;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.Service;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

import java.util.ArrayList;
import java.util.List;

public class TypeEosDidDocument implements EosType.Packer, EosType.Unpacker {
    private DIDs didDocument;

    public TypeEosDidDocument() {
    }

    public TypeEosDidDocument(DIDs didDocument) {
        this.didDocument = didDocument;
    }

    public DIDs getDidDocument() {
        return didDocument;
    }

    @Override
    public void pack(EosType.Writer writer) {
        List<TypeEosDidAuthentication> typeDidAuthentications = new ArrayList<>();
        // The authentication and public key lists must be non-null; a null list makes the enhanced
        // for loop throw NullPointerException.
        for(Authentication authentication : didDocument.getAuthentication()) {
            TypeEosDidAuthentication typeEosDidAuthentication = new TypeEosDidAuthentication(authentication);

            typeDidAuthentications.add(typeEosDidAuthentication);
        }
        writer.putCollection(typeDidAuthentications);
        writer.putString(didDocument.getId());

        TypeEosDidProof typeEosDidProof = new TypeEosDidProof(didDocument.getProof());

        typeEosDidProof.pack(writer);

        List<TypeEosDidPublicKey> typeEosDidPublicKeys = new ArrayList<>();
        for(PublicKey publicKey : didDocument.getPublicKey()) {
            TypeEosDidPublicKey typeEosDidPublicKey = new TypeEosDidPublicKey(publicKey);

            typeEosDidPublicKeys.add(typeEosDidPublicKey);
        }
        writer.putCollection(typeEosDidPublicKeys);

        List<TypeEosDidService> typeEosDidServices = new ArrayList<>();
        // A null service list is packed as an empty collection, so after a round trip getService
        // returns an empty list rather than null.
        if(didDocument.getService() != null) {
            for(Service service : didDocument.getService()) {
                TypeEosDidService typeEosDidService = new TypeEosDidService(service);

                typeEosDidServices.add(typeEosDidService);
            }
        }
        writer.putCollection(typeEosDidServices);
        writer.putString(didDocument.getUpdated());
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {

        didDocument = new DIDs();
        // Each collection is read as a variable-length unsigned count followed by that many
        // entries. A count of 0 yields an empty list, and a truncated buffer surfaces as
        // InsufficientBytesException from the nested reads.
        long count = reader.getVariableUint();
        List<Authentication> authentications = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TypeEosDidAuthentication typeAuthentication = new TypeEosDidAuthentication();
            typeAuthentication.unpack(reader);

            authentications.add(typeAuthentication.getAuthentication());
        }

        didDocument.setAuthentication(authentications);
        didDocument.setId(reader.getString());

        TypeEosDidProof typeEosDidProof = new TypeEosDidProof();
        typeEosDidProof.unpack(reader);

        didDocument.setProof(typeEosDidProof.getProof());

        count = reader.getVariableUint();
        List<PublicKey> publicKeys = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            TypeEosDidPublicKey typeEosDidPublicKey = new TypeEosDidPublicKey();
            typeEosDidPublicKey.unpack(reader);

            publicKeys.add(typeEosDidPublicKey.getPublicKey());
        }

        didDocument.setPublicKey(publicKeys);

        List<Service> services = new ArrayList<>();
        count = reader.getVariableUint();
        for (int i = 0; i < count; i++) {
            TypeEosDidService typeEosDidService = new TypeEosDidService();
            typeEosDidService.unpack(reader);

            services.add(typeEosDidService.getService());
        }

        didDocument.setService(services);

        // updated is the last field, so reading it leaves the reader positioned just past this
        // document.
        didDocument.setUpdated(reader.getString());
    }
}
