/*
 * Serializes a verifier's record of checking a verifiable credential into the EOS binary form, and
 * builds the byte string the verifier signs. pack writes the fields in a fixed order: the privacy
 * source hashes go as a collection of 256-bit checksums, the proof packs itself, and the signature
 * is parsed from its string form. getSignSource joins the text fields first, then appends the
 * proof's decoded signature and the hex-decoded hashes, each passed through reorderBytes. Both
 * methods expect every field to be set, since neither checks for null.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeChecksum256;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeSignature;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.sdk_server_core.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TypeEosVerifyVc implements EosType.Packer {

	private String verifierDid;
	private String vcId;
	/**
	 * Hex strings. pack turns each one into a TypeChecksum256, and getSignSource decodes and
	 * reorders each one, so each must decode to a byte length that is a multiple of 16.
	 */
	private LinkedList<String> vcPrivacySourceHash;
	private TypeEosVcProof vcProof;
	private String verifierCreator;
	private String verifierNonce;
	private String verifierSignatureValue;

	public TypeEosVerifyVc() {
	}

	public TypeEosVerifyVc(String verifierDid, String vcId, LinkedList<String> vcPrivacySourceHash, TypeEosVcProof vcProof, String verifierCreator, 
			String verifierNonce, String verifierSignatureValue) {
		this.verifierDid = verifierDid;
		this.vcId = vcId;
		this.verifierCreator = verifierCreator;
		this.verifierNonce = verifierNonce;
		this.vcPrivacySourceHash = vcPrivacySourceHash;
		this.vcProof = vcProof;
		this.verifierSignatureValue = verifierSignatureValue;
	}

	@Override
	public void pack(EosType.Writer writer) {
		String item;
		
		// This write order is the wire layout: reordering, adding or removing a putString here
		// changes the bytes that any reader of this record expects.
		writer.putString(verifierDid);

		writer.putString(vcId);

		List<TypeChecksum256> listChecksum256 = new ArrayList<TypeChecksum256>();
		
		// Builds the checksum list in the list's own order. A null vcPrivacySourceHash throws
		// NullPointerException here.
		for(Iterator<String> i = vcPrivacySourceHash.iterator(); i.hasNext();) {
			item = i.next();
			TypeChecksum256 temp = new TypeChecksum256(item);
			listChecksum256.add(temp);
		}
		
		// An empty hash list is still written, as an empty collection.
		writer.putCollection(listChecksum256);
		
		vcProof.pack(writer);
		
		writer.putString(verifierCreator);

		writer.putString(verifierNonce);
		
		// The signature string is parsed by EcSignature and packed as a TypeSignature; the string
		// formats it accepts are set by those classes.
		EcSignature ecSignature = new EcSignature(verifierSignatureValue);
		TypeSignature typeSignature = new TypeSignature(ecSignature);
		typeSignature.pack(writer);
	}
	
	public byte[] getSignSource() throws IOException {
		// The signing order differs from pack: verifierDid, vcId, verifierCreator, verifierNonce,
		// then the proof's creator and nonce. StringBuffer appends a null field as the text "null"
		// rather than failing.
		StringBuffer buf = new StringBuffer();
		buf.append(verifierDid);
		buf.append(vcId);
		buf.append(verifierCreator);
		buf.append(verifierNonce);
		
		buf.append(vcProof.getCreator());
		buf.append(vcProof.getNonce());
		
		ByteArrayOutputStream baos = null;
		
		try {
			baos = new ByteArrayOutputStream();
			// getBytes() with no argument uses the platform default charset, so non-ASCII text can
			// yield different bytes on different hosts.
			baos.write(buf.toString().getBytes());
			
			// Binary parts follow the text: the Base58-decoded proof signature, then the proof's
			// signature hash after hex decoding and reorderBytes.
			baos.write(Base58.decode(vcProof.getSignatureValue()));
			baos.write(reorderBytes(HexUtils.toBytes(vcProof.getSignatureHash())));
			
			for(Iterator<String> i = vcPrivacySourceHash.iterator(); i.hasNext();) {
				String item = i.next();
				
				// Each privacy hash is appended in list order, reordered the same way as the proof
				// hash.
				baos.write(reorderBytes(HexUtils.toBytes(item)));
			}
			
			byte []source = baos.toByteArray();
			
			// the digest is computed but the raw source is returned
			Sha256.from(source);
			return source;
		} finally {
			baos.close();
		}
	}	
	
	// Swaps each pair of 8-byte blocks and reverses the bytes within each block
	private byte[] reorderBytes(byte[] src) {
		// Net effect: every 16-byte group is reversed in place. For 32 bytes 00..1F, i=0 goes to
		// j=15 and i=8 goes to j=7, giving 0F..00 then 1F..10.
		byte[] output = new byte[src.length];
		
		// The length must be a multiple of 16. For an 8-byte input, i=0 maps to j=15, past the end
		// of output, and throws ArrayIndexOutOfBoundsException.
		for(int i = 0, j = 0; i < src.length; i++) {
			if(((i / 8) % 2) == 0) {
				j = 8 + ((i / 8) * 8) + (8 - 1 - (i % 8));
			} else {
				j = ((i / 8) * 8) - 1 - (i % 8);
			}
			output[j] = src[i];
		}
		
		// Logs the input and the reordered bytes as hex at debug level.
		GDPLogger.debug(StringUtil.decode("") + HexUtils.toHex(src) + StringUtil.decode("") + HexUtils.toHex(output));
		
		return output;
	}

	public String getVerifierDid() {
		return verifierDid;
	}

	public void setVerifierDid(String verifierDid) {
		this.verifierDid = verifierDid;
	}

	public String getVcId() {
		return vcId;
	}
	
	public void setVcId(String vcId) {
		this.vcId = vcId;
	}

	/**
	 * Returns a copy, so changes made by the caller do not reach the list that pack and
	 * getSignSource read.
	 */
	public LinkedList<String> getVcPrivacySourceHash() {
		LinkedList<String> temp = new LinkedList<String>();
		temp.addAll(vcPrivacySourceHash);
		return temp;
	}

	/**
	 * Stores a copy of the argument. A null argument throws NullPointerException from addAll.
	 */
	public void setVcPrivacySourceHash(LinkedList<String> vcPrivacySourceHash) {
		LinkedList<String> temp = new LinkedList<String>();
		temp.addAll(vcPrivacySourceHash);		
		this.vcPrivacySourceHash = temp;
	}

	public TypeEosVcProof getVcProof() {
		return vcProof;
	}

	public void setVcProof(TypeEosVcProof vcProof) {
		this.vcProof = vcProof;
	}

	public String getVerifierCreator() {
		return verifierCreator;
	}

	public void setVerifierCreator(String verifierCreator) {
		this.verifierCreator = verifierCreator;
	}

	public String getVerifierNonce() {
		return verifierNonce;
	}

	public void setVerifierNonce(String verifierNonce) {
		this.verifierNonce = verifierNonce;
	}

	public String getVerifierSignatureValue() {
		return verifierSignatureValue;
	}

	public void setVerifierSignatureValue(String verifierSignatureValue) {
		this.verifierSignatureValue = verifierSignatureValue;
	}
}
