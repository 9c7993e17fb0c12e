/*
 * Builds and parses a two-element DER sequence holding an algorithm identifier followed by an
 * encoded public key. Encoding picks a key encoder from mKey's algorithm name (and its key type
 * for Luna Edwards keys), stores both elements in mList, and lets AsnSequence.EncodeValue wrap
 * them. Decoding walks the content bytes element by element and picks the key decoder from the
 * decoded algorithm name. mParameters is only read while encoding.
 */
package com.rallelin.luna.X509;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.provider.key.LunaKey;

import java.security.PublicKey;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.interfaces.DHPublicKey;

public class AsnSubjectPublicKeyInfo extends AsnSequence
{
	private PublicKey mKey;
	private AsnBase mParameters;

	public AsnSubjectPublicKeyInfo()
	{
		mKey = null;
		mParameters = null;
	}

	public AsnSubjectPublicKeyInfo(final PublicKey key, AsnBase parameters)
	{
		mKey = key;
		mParameters = parameters;
		// EncodeValue calls mKey.getAlgorithm(), so this constructor needs a non-null key.
		EncodeValue(); //initialize mDerEncoding
	}

	public AsnSubjectPublicKeyInfo(final byte[] encodedValue, int offset, int expectedLength, AsnBase parameters)
	{
		super(encodedValue, offset, expectedLength, parameters);
	}

	public AsnSubjectPublicKeyInfo(final byte[] encodedValue, int offset, int expectedLength)
	{
		super(encodedValue, offset, expectedLength);
	}

	public AsnSubjectPublicKeyInfo(final byte[] encodedValue)
	{
		super(encodedValue, 0, encodedValue.length);
	}

	public PublicKey GetKey()
	{
		return mKey;
	}

	@Override
	public String toString()
	{
		// This expects mList to hold both elements, as it does after a successful encode or
		// decode.
		return "AsnSubjectPublicKeyInfo(algid=" + mList[0].toString() + ",key=" + mList[1].toString() + ")";
	}
	
	@Override
	protected void EncodeValue()
	{
		// This code switches according to the algorithm to begin encoding the key material
		mList = new AsnBase[2];
		mList[0] = AsnAlgorithmIdentifier.GetInstance(mKey.getAlgorithm(), mParameters);
		// Order matters: the Luna Edwards key-type test comes before the EC name test, so an
		// Edwards key reported as "EC" still gets the EdDSA encoding.
		if(mKey.getAlgorithm().equals("RSA"))
			mList[1] = new AsnRsaPublicKey((RSAPublicKey)mKey);
		else if(mKey.getAlgorithm().equals("DSA"))
			mList[1] = new AsnDsaPublicKey((DSAPublicKey)mKey);
		else if(mKey.getAlgorithm().equals("DiffieHellman") ||
		        mKey.getAlgorithm().equals("DH"))
			mList[1] = new AsnDhPublicKey((DHPublicKey)mKey);
		else if(mKey instanceof LunaKey && ((LunaKey)mKey).getKeyType() == LunaAPI.CKK_EC_EDWARDS)
			mList[1] = new AsnEddsaPublicKey((ECPublicKey)mKey);
		else if(mKey.getAlgorithm().equals("ECDSA") || mKey.getAlgorithm().equals("EC"))
			mList[1] = new AsnEcdsaPublicKey((ECPublicKey)mKey);
		else
			throw new AsnEncodingException("Can't encode a SubjectPublicKeyInfo for algorithm " + mKey.getAlgorithm());

		// This is a "sequence" object, so encode the values that were set by EncodeValue()
		// further to encode them with the sequence tags, lengths and values.
		super.EncodeValue();
	}

	@Override
	protected void DecodeValue(final byte[] value, AsnBase parameters)
	{
		mList = null;
		int tupleLength;
		int offset = 0;

		int remaining = value.length;

		// The algorithm identifier comes first, followed by the public key.
		AsnAlgorithmIdentifier algid;
		// TupleLength gives the full tag+length+value size at offset, and it must fit in the bytes
		// still unread.
		tupleLength = TupleLength(value, offset);
		if(tupleLength > remaining)
			throw new AsnDecodingException("Overran end of buffer");
		algid = AsnAlgorithmIdentifier.DecodeAlgId(value, offset, tupleLength);
		mList = ExtendAsnBaseArray(mList, algid);
		offset += tupleLength;
		remaining -= tupleLength;

		tupleLength = TupleLength(value, offset);
		if(tupleLength > remaining)
			throw new AsnDecodingException("Overran end of buffer");
		// Only the names "RSA", "DSA", "DH" and "ECDSA" are recognized here; any other name
		// throws.
		if(algid.GetAlgorithm().equals("RSA"))
		{
			AsnRsaPublicKey pubkey;
			pubkey = new AsnRsaPublicKey(value, offset, tupleLength);
			mList = ExtendAsnBaseArray(mList, pubkey);
			// Unlike the other branches, the RSA key decoder receives no algorithm parameters.
			mKey = pubkey.GetKey();
		}
		else if(algid.GetAlgorithm().equals("DSA"))
		{
			AsnDsaPublicKey pubkey;
			pubkey = new AsnDsaPublicKey(value, offset, tupleLength, algid.GetParameters());
			mList = ExtendAsnBaseArray(mList, pubkey);
			mKey = pubkey.GetKey();
		}
		else if(algid.GetAlgorithm().equals("DH"))
		{
			AsnDhPublicKey pubkey;
			pubkey = new AsnDhPublicKey(value, offset, tupleLength, algid.GetParameters());
			mList = ExtendAsnBaseArray(mList, pubkey);
			mKey = pubkey.GetKey();
		}
		else if(algid.GetAlgorithm().equals("ECDSA"))
		{
			AsnEcdsaPublicKey pubkey;
			pubkey = new AsnEcdsaPublicKey(value, offset, tupleLength, algid.GetParameters());
			mList = ExtendAsnBaseArray(mList, pubkey);
			mKey = pubkey.GetKey();
		}
		else
			throw new AsnDecodingException("SubjectPublicKeyInfo has unknown algorithm: " + algid.GetAlgorithm());
		offset += tupleLength;
		remaining -= tupleLength;
		// After the key, no bytes may remain, so the sequence must hold exactly the two elements.
		if(remaining != 0)
			throw new AsnDecodingException("SubjectPublicKeyInfo sequence has extra elements, offset=" + offset + ", remaining=" + remaining);
	}
}
