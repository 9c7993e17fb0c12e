/*
 * Builds the prover's first-round primary proof for one credential. An equality part is built
 * first: it blinds the signature and draws random tilde values for every hidden attribute. Then
 * each predicate in the sub-proof request gets an inequality part, which reads its attribute's
 * tilde from the equality part's map. Both parts are returned together in one PrimaryInitProof.
 * Any failure inside a step is reported as a ZkpException carrying that step's error code.
 */
package com.dalleria.omnione.core.zkp.util.generator.proof;

import com.dalleria.omnione.core.zkp.ZkpConstants;
import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.credential.PrimaryCredentialSignature;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryEqualInitProof;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryInitProof;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryPredicateInequalityInitProof;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.test.StringDecryptor;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.CommitmentUtil;
import com.dalleria.omnione.core.zkp.util.helper.CredentialHelper;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

public class PrimaryProofInitializer {
	
	/**
	 * The equality proof must be built first, because its attribute tilde map is the only source
	 * of the per-predicate attribute values used by the inequality proofs.
	 */
	public static PrimaryInitProof createPrimaryInitProof(CredentialPrimaryPublicKey primaryPublicKey, CredentialSchema credentialSchema,
			NonCredentialSchema nonCredentialSchema, SubProofRequest subProofRequest, CredentialValues credentialValues,
			PrimaryCredentialSignature primaryCredentialSignature, BigInteger m2Tilde, Map<String, BigInteger> mAttributes) throws ZkpException{

		try {
			PrimaryEqualInitProof primaryEqualInitProof = createEqualInitProof(primaryPublicKey, credentialSchema, nonCredentialSchema, primaryCredentialSignature,
					subProofRequest, m2Tilde, mAttributes);

			Vector<PrimaryPredicateInequalityInitProof> primaryPredicateInequalityInitProofs = createPredicateInitProofs(primaryPublicKey, primaryEqualInitProof.getM_tilde(), credentialValues, subProofRequest);
			
			return new PrimaryInitProof(primaryEqualInitProof, primaryPredicateInequalityInitProofs);
		} catch (Exception e) {
			// Every exception from either step, including a ZkpException with a more specific
			// code, ends up here and is replaced by the single PRIMARY_PROOF_FAIL code.
			throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_INITIALIZE_PRIMARY_PROOF_FAIL);
		}
	}
	
	/**
	 * Returns one inequality init proof per predicate, in the order getPredicates yields them; a
	 * request with no predicates gives an empty Vector.
	 */
	private static <T extends PrimaryPredicateInequalityInitProof> Vector<T> createPredicateInitProofs(CredentialPrimaryPublicKey primaryPublicKey, Map<String, BigInteger> mTilde,
			CredentialValues credentialValues, SubProofRequest subProofRequest) throws ZkpException {

		Vector<T> primaryPredicateInitProofs =  new Vector<T>();
		for(Predicate predicate : subProofRequest.getPredicates()){
			// The cast to T is unchecked, so nothing is verified at runtime here; the only caller
			// binds T to PrimaryPredicateInequalityInitProof itself.
			primaryPredicateInitProofs.add((T) createPredicateInitProof(primaryPublicKey, mTilde, credentialValues, predicate));
		}
		return primaryPredicateInitProofs;
	}
	
	/**
	 * Commits to each entry of the array that four_squares returns for the predicate's delta, and
	 * to delta itself, using fresh randomness. It then draws the tilde randomness and gets the tne
	 * values from calc_tne.
	 */
	private static PrimaryPredicateInequalityInitProof createPredicateInitProof(CredentialPrimaryPublicKey primaryPublicKey, Map<String, BigInteger> mTilde, 
			CredentialValues credentialValues, Predicate predicate) throws ZkpException{
		try {
			BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
			BigInteger Z = primaryPublicKey.getZ();
			BigInteger S = primaryPublicKey.getS();
			BigInteger n = primaryPublicKey.getN();
			
			CredentialValue trustAttributeValue = credentialValues.get(predicate);
			
			// A predicate whose attribute has no credential value cannot be proven; the
			// ZkpException thrown here is caught below and reported with the NE_PROOF_FAIL code.
			if(trustAttributeValue == null) {
				throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, new StringBuilder().insert(0, CredentialHelper.decrypt("")).append(predicate.getAttrName()).append(StringDecryptor.decrypt("")).toString());
			}
			
			int delta = predicate.getDelta(trustAttributeValue);
			
			// Only non-negative deltas are accepted, since a negative delta means the credential
			// value does not satisfy the predicate.
			if(delta < 0) {
				throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_UNKNOWN, CredentialHelper.decrypt(""));
			}

			int[] fourSquares = BigIntegerUtil.four_squares(delta);

			Map<String, BigInteger> u = new HashMap<>();
			Map<String, BigInteger> r = new HashMap<>();
			Map<String, BigInteger> t = new HashMap<>();
			Vector<BigInteger> TSVals = new Vector<>();
			BigInteger rDelta = null;

			// Entry i is stored under the key String.valueOf(i) in u, r and t. Its commitment is
			// also appended to TSVals, so TSVals keeps the array's order.
			for (int i = 0; i < fourSquares.length; i++) {
				String currentU = String.valueOf(i);
				BigInteger ui = BigInteger.valueOf(fourSquares[i]);
				BigInteger ri = bigIntegerUtil.createRandomBigInteger(2128);
				BigInteger tTil = CommitmentUtil.calcCommitment(Z, ui, S, ri, n);

				u.put(currentU, ui);
				r.put(currentU, ri);
				t.put(currentU, tTil);
			
				TSVals.add(tTil);
			}
			
			// The delta commitment is added last. For a four-entry array, TSVals ends up as
			// commitments for "0" to "3" followed by the one for "DELTA", and r and t each hold
			// five keys.
			rDelta = bigIntegerUtil.createRandomBigInteger(2128);
			BigInteger tTildeDelta = CommitmentUtil.calcCommitment(Z,
					BigInteger.valueOf(delta), S, rDelta, n);

			r.put("DELTA", rDelta);
			t.put("DELTA", tTildeDelta);
			TSVals.add(tTildeDelta);
			
			Map<String, BigInteger> uTilde = new HashMap<>();
			Map<String, BigInteger> rTilde = new HashMap<>();

			// uTilde and rTilde always get exactly the keys "0" to "3", whatever the length of
			// fourSquares.
			for (int i = 0; i < 4; i++) {
				uTilde.put(Integer.toString(i), bigIntegerUtil.createRandomBigInteger(592));

				rTilde.put(Integer.toString(i), bigIntegerUtil.createRandomBigInteger(672));

			}

			BigInteger rDeltaTilde = bigIntegerUtil.createRandomBigInteger(672);
			rTilde.put("DELTA", rDeltaTilde);

			BigInteger alphaTilde = bigIntegerUtil.createRandomBigInteger(2787);

			// The attribute's tilde must come from the equality proof's map. A predicate on an
			// attribute that is revealed and not supplied in mAttributes therefore fails here.
			BigInteger attrValue = mTilde.get(predicate.getAttrName());
			
			if(attrValue == null) {
				throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, new StringBuilder().insert(0, StringDecryptor.decrypt(""))
						.append(predicate.getAttrName()).append(CredentialHelper.decrypt("")).toString());
			}
			
			// The isLess flag and the commitments in t are passed along with the tilde values; a
			// null result is treated as a failed calculation.
			Vector<BigInteger> tne = BigIntegerUtil.calc_tne(primaryPublicKey, uTilde, rTilde, attrValue, alphaTilde,
					t, predicate.isLess());
			
			if(tne == null) {
				throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_CALCULATE_TNE_FAIL);
			}

			return new PrimaryPredicateInequalityInitProof(TSVals, tne, u, uTilde, r, rTilde, alphaTilde, predicate, t);
		} catch(Exception e) {			
			throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_INITIALIZE_PRIMARY_NE_PROOF_FAIL);
		}
	}
	
	/**
	 * Blinds the signature with one random value and draws eTilde, vTilde and a tilde for each
	 * hidden attribute. These feed calc_teq to produce the t value of the equality proof.
	 */
	private static PrimaryEqualInitProof createEqualInitProof(CredentialPrimaryPublicKey primaryPublicKey, CredentialSchema credentialSchema,
			NonCredentialSchema nonCredentialSchema, PrimaryCredentialSignature primaryCredentialSignature, SubProofRequest subProofRequest, BigInteger m2Tilde,
			Map<String, BigInteger> mAttributes) throws ZkpException{
		try {
			BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
			BigInteger random2128 = bigIntegerUtil.createRandomBigInteger(2128);
			BigInteger eTilde = bigIntegerUtil.createRandomBigInteger(456);
			BigInteger vTilde = bigIntegerUtil.createRandomBigInteger(3060);

			// Hidden attributes are every name in the non-credential schema, plus every credential
			// attribute that the request does not reveal. For example, a schema {name, age} with
			// name revealed and a non-credential schema {master_secret} gives {age,
			// master_secret}.
			Set<String> predicateAttributes = new HashSet<>();

			for (String unrevealedAttr : nonCredentialSchema.getNonCredSchema()) {
				predicateAttributes.add(unrevealedAttr);
			}

			for (String attr : credentialSchema.getAttrNames()) {
				if (!subProofRequest.getRevealedAttrs().contains(attr)) {
					predicateAttributes.add(attr);
				}
			}
			
			// The map starts as a copy of mAttributes. Every hidden attribute except master_secret
			// then gets a fresh random tilde, which overwrites any value given for it, so
			// master_secret keeps only what mAttributes supplied.
			Map<String, BigInteger> attrTilde = new HashMap<>();
			attrTilde.putAll(mAttributes);
			for (String attr : predicateAttributes) {
				if (attr.equals("master_secret"))
					continue;
				attrTilde.put(attr, bigIntegerUtil.createRandomBigInteger(592));
			}

			BigInteger s = primaryPublicKey.getS();
			BigInteger n = primaryPublicKey.getN();
			BigInteger A = primaryCredentialSignature.getA();
			BigInteger e = primaryCredentialSignature.getE();
			BigInteger v = primaryCredentialSignature.getV();

			// Reducing A mod n before the multiplication keeps the product below n squared; the
			// result is S raised to random2128, times A, mod n.
			BigInteger aPrime = s.modPow(random2128, n).multiply(A.mod(n)).mod(n);
			BigInteger ePrime = e.subtract(ZkpConstants.LARGE_E_START_VALUE);
			// vPrime subtracts e times the same random2128 used for aPrime, so the two blinded
			// values stay tied to one exponent.
			BigInteger vPrime = v.subtract(e.multiply(random2128));
			BigInteger t = BigIntegerUtil.calc_teq(primaryPublicKey, aPrime, eTilde, vTilde, attrTilde,
					m2Tilde, predicateAttributes);
			
			if(t == null) {
				throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_CALCULATE_TEQ_FAIL);
			}

			// The proof keeps both the caller's m2Tilde and the signature's own m2 value.
			return new PrimaryEqualInitProof(aPrime, t, eTilde, ePrime, vTilde, vPrime, attrTilde,
					m2Tilde, primaryCredentialSignature.getM2());
		} catch(Exception e) {
			// Like the outer method, any inner ZkpException, such as the TEQ failure above, is
			// replaced by the EQ_PROOF_FAIL code.
			throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_INITIALIZE_PRIMARY_EQ_PROOF_FAIL);
		}
	}
	
	
	/**
	 * For a string of length 3, indexes 2 and 0 use n and index 1 uses n2. Running the result
	 * through again returns the input, because XOR with the same key undoes itself.
	 */
	public static String decrypt(final String encoded) {
		// characters are XORed from the end backwards, alternating between two keys
		int n = 61;
		final int length = encoded.length();
		final char[] array = new char[length];
		int n2 = 18;
		int n3 = length - 1;
		// The index moves down by two each pass; the inner check stops an odd-length string from
		// reading index -1.
		while (n3 >= 0) {
			array[n3] = (char)(encoded.charAt(n3) ^ n);
			--n3;
			if (n3 >= 0) {
				array[n3] = (char)(encoded.charAt(n3) ^ n2);
			}
			--n3;
		}
		return new String(array);
	}

	/**
	 * Gives the same result as decrypt, under a second name.
	 */
	public static String decode(final String encoded) { return decrypt(encoded); }
	
}
