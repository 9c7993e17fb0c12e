/*
 * Converts a DID service endpoint to and from EOS binary form as three strings: Base64 data, hex
 * data, type. Packing and unpacking use different state. The argument constructor copies the three
 * values into the string fields that pack writes. unpack instead fills a new ServiceEndpoint,
 * which only getServiceEndpoint exposes.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.data.did.ServiceEndpoint;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidServiceEndpoint implements EosType.Packer, EosType.Unpacker {

    /**
     * Set only by unpack; it stays null for an instance built from a ServiceEndpoint.
     */
    private ServiceEndpoint serviceEndpoint;

    /**
     * These three fields are what pack writes. The setters can change them after construction and
     * before pack, and unpack leaves them untouched.
     */
    private String dataBase64;
    private String dataHex;
    private String type;

    public TypeEosDidServiceEndpoint(){
    }

    public ServiceEndpoint getServiceEndpoint(){
        return serviceEndpoint;
    }


    public TypeEosDidServiceEndpoint(ServiceEndpoint serviceEndpoint){
        this.dataBase64 = serviceEndpoint.getDataBase64();
        this.dataHex  =  serviceEndpoint.getDataHex();
        this.type = serviceEndpoint.getType();
    }

    @Override
    public void pack(EosType.Writer writer) {
        writer.putString(dataBase64);
        writer.putString(dataHex);
        writer.putString(type);
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        serviceEndpoint = new ServiceEndpoint();
        serviceEndpoint.setDataBase64(reader.getString());
        serviceEndpoint.setDataHex(reader.getString());
        serviceEndpoint.setType(reader.getString());
    }

    public String getDataBase64(){
        return dataBase64;
    }

    public void setDataBase64(String dataBase64){
        this.dataBase64 = dataBase64;
    }

    public String getDataHex(){
        return dataHex;
    }

    public void setDataHex(String dataHex){
        this.dataHex = dataHex;
    }

    public String getType(){
        return this.type;
    }

    public void setType(String type){
        this.type = type;
    }

}
