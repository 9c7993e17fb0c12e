/*
 * Carries one DID authentication key entry and moves it between a PublicKey, JSON and the EOS
 * binary form. The nested Authentication holds seven strings that start empty; most setters turn
 * null into an empty string, but setType and setController store null as given. pack writes the
 * seven strings in one order and unpack reads them back in that same order, so the two must always
 * change together. TypeEosDidDocumentMul uses it for each authentication entry and calls isEmpty
 * on the values, which relies on the empty defaults.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.util.json.GsonWrapper;

public class TypeEosDidAuthenticationAddTime implements EosType.Packer, EosType.Unpacker{
	private Authentication authentication;
	
	public Authentication getAuthentication() {
		return authentication;
	}
	/**
	 * The SerializedName keys are the JSON property names used by fromJson, so renaming a Java
	 * field does not change the JSON format.
	 */
	public static class Authentication extends IWObject {
		@SerializedName("id")
		@Expose
		String id;
		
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
		
		@SerializedName("type")
		@Expose
		String type;
		
		/**
		 * Empty defaults let getters be used with isEmpty() without null checks, as long as
		 * setType and setController are not given null.
		 */
		public Authentication() {
			id = "";
			controller = "";
			publicKey = "";
			publicKeyBase58 = "";
			expirationDate = "";
			status = "";
			type = "";
		}
		public String getId() {
			return id;
		}
		public void setId(String id) {
			if (id == null) {
				this.id = "";
			} else {
				this.id = id;
			}
		}
		public String getType() {
			return type;
		}
		/**
		 * Unlike the other setters, this one keeps null; a null type would then reach
		 * writer.putString in pack.
		 */
		public void setType(String type) {
			this.type = type;
		}
		public String getController() {
			return controller;
		}
		public void setController(String controller) {
			this.controller = controller;
		}
		public String getPublicKey() {
			return publicKey;
		}
		public void setPublicKey(String publicKey) {
			if (publicKey == null) {
				this.publicKey = "";
			} else {
				this.publicKey = publicKey;
			}

		}
		public String getPublicKeyBase58() {
			return publicKeyBase58;
		}
		public void setPublicKeyBase58(String publicKeyBase58) {
			if (publicKeyBase58 == null) {
				this.publicKeyBase58 = "";
			} else {
				this.publicKeyBase58 = publicKeyBase58;
			}

		}
		public String getExpirationDate() {
			return expirationDate;
		}
		public void setExpirationDate(String expirationDate) {
			if (expirationDate == null) {
				this.expirationDate = "";
			} else {
				this.expirationDate = expirationDate;
			}

		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			if (status == null) {
				this.status = "";
			} else {
				this.status = status;
			}
		}
		/**
		 * Parses into a separate instance, then copies all seven fields over, so the current
		 * values are fully replaced rather than merged.
		 */
		@Override
		public void fromJson(String json) {
			GsonWrapper gson = new GsonWrapper();
		    Authentication authentication = gson.fromJson(json, Authentication.class);
		    id = authentication.getId();
		    controller = authentication.getController();
		    publicKey = authentication.getPublicKey();
		    publicKeyBase58 = authentication.getPublicKeyBase58();
		    expirationDate = authentication.getExpirationDate();
		    status = authentication.getStatus();
		    type = authentication.getType();
		}
	}
	
	public TypeEosDidAuthenticationAddTime() {
		this.authentication = new Authentication();
	}
	
	/**
	 * The key's hex form is stored in the publicKey field. TypeEosDidKeyAgreement fills the
	 * same-named field from the PEM form instead.
	 */
	public TypeEosDidAuthenticationAddTime(PublicKey publicKey) {
		this.authentication = new Authentication();
		authentication.setController(publicKey.getController());
		authentication.setId(publicKey.getId());
		authentication.setPublicKey(publicKey.getPublicKeyHex());
		authentication.setPublicKeyBase58(publicKey.getPublicKeyBase58());
		authentication.setStatus(publicKey.getStatus());
		authentication.setExpirationDate(publicKey.getExpirationDate());
		authentication.setType(publicKey.getType());
	}

	@Override
	public void pack(EosType.Writer writer) {
		// The wire order is controller, id, publicKey, publicKeyBase58, status, expirationDate,
		// type. This is not the field declaration order, and unpack must match it.
		writer.putString(this.authentication.controller);
		writer.putString(this.authentication.id);
		writer.putString(this.authentication.publicKey);
		writer.putString(this.authentication.publicKeyBase58);
		writer.putString(this.authentication.status);
		writer.putString(this.authentication.expirationDate);
		writer.putString(this.authentication.type);
	}

	@Override
	public void unpack(EosType.Reader reader) throws EosType.InsufficientBytesException {
		// Each setter normalizes the string it reads in the same position pack wrote it.
		authentication.setController(reader.getString());
		authentication.setId(reader.getString());
		authentication.setPublicKey(reader.getString());
		authentication.setPublicKeyBase58(reader.getString());
		authentication.setStatus(reader.getString());
		authentication.setExpirationDate(reader.getString());
		authentication.setType(reader.getString());
	}

}
