/*
 * Carries one DID key-agreement entry and moves it between a PublicKey, JSON and the EOS binary
 * form. The nested KeyAgreement holds seven strings that start empty. Its setters turn null into
 * an empty string, except setStatus, which stores null as given. pack and unpack use the order id,
 * controller, type, publicKey, publicKeyBase58, expirationDate, status. This differs from both the
 * field declaration order and the order TypeEosDidAuthenticationAddTime uses, so the two methods
 * must change together.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class TypeEosDidKeyAgreement implements EosType.Packer, EosType.Unpacker
{
	private KeyAgreement keyAgreement;

	public KeyAgreement getKeyAgreement() {
		return keyAgreement;
	}
	
	protected static class KeyAgreement extends IWObject {
		@SerializedName("id")
		@Expose
		String id;
		
		@SerializedName("type")
		@Expose
		String type;
		
		@SerializedName("controller")
		@Expose
		String controller;
		
		@SerializedName("publicKey")
		@Expose
		String publicKey;
		
		@SerializedName("publicKeyBase58")
		@Expose
		String publicKeyBase58;
		
		@SerializedName("expirationDate")
		@Expose
		String expirationDate;
		
		@SerializedName("status")
		@Expose
		String status;
		
		/**
		 * Empty defaults let TypeEosDidDocumentMul call isEmpty() on the getters, provided
		 * setStatus has not been given null.
		 */
		public KeyAgreement() {
			this.id = "";
			this.type = "";
			this.controller = "";
			this.publicKey = "";
			this.publicKeyBase58 = "";
			this.expirationDate = "";
			this.status = "";
		}

		public String getId() {
			return id;
		}

		public String getType() {
			return type;
		}

		public String getController() {
			return controller;
		}

		public String getPublicKey() {
			return publicKey;
		}

		public String getPublicKeyBase58() {
			return publicKeyBase58;
		}

		public String getExpirationDate() {
			return expirationDate;
		}

		public String getStatus() {
			return status;
		}
		
		/**
		 * Null and empty input both end as an empty string.
		 */
		public void setPublicKey(String publicKey) {
			if (publicKey == null || publicKey.isEmpty() == true)
				this.publicKey = "";
			else
				this.publicKey = publicKey;

		}

		public void setExpirationDate(String expirationDate) {
			if (expirationDate == null || expirationDate.isEmpty() == true)
				this.expirationDate = "";
			else
				this.expirationDate = expirationDate;
		}

		/**
		 * Stores null as given; a null status would reach writer.putString in pack.
		 */
		public void setStatus(String status) {
			this.status = status;
		}

		public void setId(String id) {
			if (id == null)
				this.id = "";
			else
				this.id = id;

		}

		public void setType(String type) {
			if (type == null)
				this.type = "";
			else
				this.type = type;

		}

		public void setController(String controller) {
			if (controller == null)
				this.controller = "";
			else
				this.controller = controller;

		}

		public void setPublicKeyBase58(String publicKeyBase58) {
			if (publicKeyBase58 == null)
				this.publicKeyBase58 = "";
			else
				this.publicKeyBase58 = publicKeyBase58;
		}

		/**
		 * Parses into a separate instance, then copies all seven fields, fully replacing the
		 * current values.
		 */
		@Override
		public void fromJson(String json) {
			GsonWrapper gson = new GsonWrapper();
			KeyAgreement item = gson.fromJson(json, KeyAgreement.class);
			this.id = item.getId();
			this.type = item.getType();
			this.controller = item.getController();
			this.publicKeyBase58 = item.getPublicKeyBase58();
			this.publicKey = item.getPublicKey();
			this.expirationDate = item.getExpirationDate();
			this.status = item.getStatus();

		}
	}
	
	public TypeEosDidKeyAgreement() {
		keyAgreement = new KeyAgreement();
	}
	
	/**
	 * The key's PEM form goes into publicKey; TypeEosDidDocumentMul restores it with
	 * setPublicKeyPem when unpacking.
	 */
	public TypeEosDidKeyAgreement(PublicKey publicKey) {
		keyAgreement = new KeyAgreement();
		keyAgreement.setId(publicKey.getId());
		keyAgreement.setType(publicKey.getType());
		keyAgreement.setController(publicKey.getController());
		keyAgreement.setPublicKeyBase58(publicKey.getPublicKeyBase58());
		keyAgreement.setExpirationDate(publicKey.getExpirationDate());
		keyAgreement.setPublicKey(publicKey.getPublicKeyPem());
		keyAgreement.setStatus(publicKey.getStatus());
	}
	
	@Override
	public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
		// Reads each string in the same position pack writes it; type comes after controller here.
		keyAgreement.setId(reader.getString());
		keyAgreement.setController(reader.getString());
		keyAgreement.setType(reader.getString());
		keyAgreement.setPublicKey(reader.getString());
		keyAgreement.setPublicKeyBase58(reader.getString());
		keyAgreement.setExpirationDate(reader.getString());
		keyAgreement.setStatus(reader.getString());
	}
	
	@Override
	public void pack(EosType.Writer writer) {
		writer.putString(keyAgreement.getId());
		writer.putString(keyAgreement.getController());
		writer.putString(keyAgreement.getType());
		writer.putString(keyAgreement.getPublicKey());
		writer.putString(keyAgreement.getPublicKeyBase58());
		writer.putString(keyAgreement.getExpirationDate());
		writer.putString(keyAgreement.getStatus());
	}
}
