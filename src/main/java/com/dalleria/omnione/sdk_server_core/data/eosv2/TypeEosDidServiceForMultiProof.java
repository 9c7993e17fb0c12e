/*
 * Wraps a Service and packs or unpacks its id, serviceEndpoint and type, in that order. A null
 * Service given to the constructor is replaced by an empty one, so pack and unpack always have an
 * object to work on.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.dalleria.omnione.core.data.did.v2.Service;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

public class TypeEosDidServiceForMultiProof implements EosType.Packer, EosType.Unpacker {

    private Service service;

    public TypeEosDidServiceForMultiProof() {
    	this.service = new Service();
    }
    public TypeEosDidServiceForMultiProof(Service service) {
    	if(service == null) {
    		this.service = new Service();
    	} else {
    		this.service = service;
    	}
    }

    public Service getService() {
        return service;
    }

    @Override
    public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
        // Writes into the held Service, so a Service passed to the constructor is changed in place
        // for that caller.
        service.setId(reader.getString());
        service.setServiceEndpoint(reader.getString());
        service.setType(reader.getString());
    }

	@Override
	public void pack(EosType.Writer writer) {
		writer.putString(service.getId());
		writer.putString(service.getServiceEndpoint());
		writer.putString(service.getType());
		
	}
}
