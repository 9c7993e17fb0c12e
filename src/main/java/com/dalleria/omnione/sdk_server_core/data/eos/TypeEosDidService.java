/*
 * Converts a DID service entry to and from EOS binary form. The layout is the description and id
 * strings, then the endpoint's three strings through TypeEosDidServiceEndpoint, then type. pack
 * and unpack mirror that order, and because the endpoint sits between id and type, type is the
 * trailing field.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.Service;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidService implements EosType.Packer, EosType.Unpacker{
    private Service service;

    public TypeEosDidService(){
    }
    public  TypeEosDidService(Service service){
        this.service = service;
    }

    public Service getService(){
        return this.service;
    }

    @Override
    public void pack(EosType.Writer writer){
        writer.putString(service.getDescription());
        writer.putString(service.getId());
        TypeEosDidServiceEndpoint typeEosDidServiceEndpoint = new TypeEosDidServiceEndpoint(service.getServiceEndpoint());
        typeEosDidServiceEndpoint.pack(writer);
        writer.putString(service.getType());
    }

    @Override
    public void unpack(EosType.Reader reader)throws EosType.InsufficientBytesException{
        service = new Service();
        service.setDescription(reader.getString());
        service.setId(reader.getString());
        TypeEosDidServiceEndpoint typeEosDidServiceEndpoint = new TypeEosDidServiceEndpoint();
        typeEosDidServiceEndpoint.unpack(reader);
        // The endpoint object comes from the nested wrapper's own unpack, which creates it fresh.
        service.setServiceEndpoint(typeEosDidServiceEndpoint.getServiceEndpoint());

        service.setType(reader.getString());
    }
}
