/*
 * Turns prepared initial proofs into a finished non-interactive proof. The tau values, commitments
 * and nonce are first hashed into one challenge c, and every response is computed from that same
 * c. For each InitProof it builds a primary proof and, when the setting enables revocation, a
 * non-revocation proof, then pairs them as a SubProof. A primary proof is an equality proof over
 * the credential's attributes plus one inequality proof per predicate; the equality proof is built
 * first because each predicate proof takes it as input. Responses follow the pattern hat =
 * c·secret + tilde, or tau − c·secret modulo the curve order on the revocation side.
 */
package com.dalleria.omnione.core.zkp.util.generator.proof;

import com.dalleria.omnione.core.key.data.IWKdf;
import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.NonRevocProof;
import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.PrimaryProof;
import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.SubProof;
import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.proof.AggregatedProof;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.data.subproof.InitProof;
import com.dalleria.omnione.core.zkp.data.subproof.PrimaryEqualProof;
import com.dalleria.omnione.core.zkp.data.subproof.PrimaryPredicateInequalityProof;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryEqualInitProof;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryInitProof;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryPredicateInequalityInitProof;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.NonRevocInitProof;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofXList;
import com.dalleria.omnione.core.zkp.revoc.data.dto.Identifiers;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpLogger;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ROM;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;

/**
 * The type Crd proof builder.
 */
public class ProofBuilder {

    /**
     * CRD Proof 생성
     */
    public static Proof buildProof(
            Vector<InitProof> initProofList,
            Vector<byte []> cList,
            Vector<byte []> tauList,
            BigInteger nonce,
            RequestedProof requestedProof,
            List<Identifiers> identifiers) throws ZkpException {

        // initProofList is not checked here; the three inputs checked are the ones fed into the
        // challenge hash.
        if(cList == null || tauList == null || nonce == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decode(""));

        Vector<SubProof> subProofList = new Vector<>();
        // The challenge hashes tau values, then commitments, then the nonce; recomputing c with a
        // different append order gives a different hash and the responses would not match.
        BigInteger c = new ChallengeBuilder().appendVector(tauList).appendVector(cList).appendBigInteger(nonce).computeHash();

        // Sub-proofs are added in the same order as initProofList, one per entry.
        for (InitProof initProof : initProofList) {
            NonRevocProof nonRevocProof = null;

            // With revocation unsupported, the SubProof carries a null non-revocation part.
            if(ZkpSetting.getInstance().isSupportedRevocation()){
                nonRevocProof = buildNonRevocProof(initProof.getNonRevocInitProof(), c);
            }

            PrimaryProof primaryProof = buildPrimaryProof(initProof, c);
            subProofList.add(new SubProof(primaryProof, nonRevocProof));
        }

        // The aggregated proof carries c together with the commitment list so c can be recomputed
        // from it with the same order.
        AggregatedProof aggregatedProof = new AggregatedProof(c, cList);

        return new Proof(subProofList, aggregatedProof, requestedProof, identifiers);
    }

    /**
     * NonRevoc Proof 생성
     */
    private static NonRevocProof buildNonRevocProof(NonRevocInitProof nonRevocInitProof, BigInteger cHash) throws ZkpException {
        // The SHA-derived BigInteger challenge is turned into a curve-order scalar through its
        // unsigned byte form, dropping the sign byte BigInteger would add.
        BIG g_c_bn = GroupOrderElement.from_bytes(BigIntegerUtil.asUnsignedByteArray(cHash));

        ZkpLogger.debug(IWKdf.decode("") + g_c_bn);

        Vector<GroupOrderElement> tmp_gs = new Vector<>();
        Iterator<GroupOrderElement> tau_list_iterator = nonRevocInitProof.getTauListParams().asList().iterator();
        Iterator<GroupOrderElement> c_list_iterator = nonRevocInitProof.getcListParams().asList().iterator();

        // tau and c parameters are paired by position; if one list is longer its extra entries are
        // ignored.
        while(tau_list_iterator.hasNext() && c_list_iterator.hasNext()) {
            GroupOrderElement tau = tau_list_iterator.next();
            GroupOrderElement c = c_list_iterator.next();

            GroupOrderElement gs = new GroupOrderElement();

            // modmul and modneg give −(c_hash·c) mod order; for example with order 11, c_hash 3
            // and c 4, 12 mod 11 is 1 and its negation is 10, which is then combined with tau
            // through add_mod.
            BIG alpha = BIG.modmul(g_c_bn, c.getBn(), new BIG(ROM.CURVE_Order));
            alpha = BIG.modneg(alpha, new BIG(ROM.CURVE_Order));
            alpha = tau.add_mod(alpha);

            // The result is copied into a fresh element so the tau and c parameters themselves are
            // left unchanged.
            gs.getBn().copy(alpha);

            tmp_gs.add(gs);
        }

        NonRevocProofXList x_list = NonRevocProofXList.fromList(tmp_gs);

        // The response list goes out together with the prover's commitment list from the init
        // proof.
        return new NonRevocProof(x_list, nonRevocInitProof.getcList());
    }

    /**
     * Primary Proof 생성
     */
    private static PrimaryProof buildPrimaryProof(InitProof initProof, BigInteger cHash) throws ZkpException {
        return finalizePrimaryProof(initProof.getPrimaryInitProof(),
                cHash,
                initProof.getCredentialSchema(),
                initProof.getNonCredentialSchema(),
                initProof.getCredentialValues(),
                initProof.getSubProofRequest());
    }

    /**
     * Primary Proof final
     */
    private static PrimaryProof finalizePrimaryProof(PrimaryInitProof primaryInitProof,
                                                     BigInteger cHash,
                                                     CredentialSchema credentialSchema,
                                                     NonCredentialSchema nonCredentialSchema,
                                                     CredentialValues requestedRevealedAttrs,
                                                     SubProofRequest subProofRequest) throws ZkpException {
        PrimaryEqualProof eqProof;
        Vector<PrimaryPredicateInequalityProof> neProofs;

        try {
            eqProof = buildEqualProof(
                    primaryInitProof.getEqProof(),
                    cHash,
                    credentialSchema,
                    nonCredentialSchema,
                    requestedRevealedAttrs,
                    subProofRequest);

            // Predicate proofs need the finished equality proof, so they are built strictly after
            // it.
            neProofs = buildPredicateProofs(primaryInitProof, eqProof, cHash);

            return new PrimaryProof(eqProof, neProofs);
        } catch (Exception e) {
            // Failures from either step, including their own ZkpExceptions, surface here only as
            // the finalize-primary-proof code.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_FINALIZE_PRIMARY_PROOF_FAIL);
        }
    }

    private static Vector<PrimaryPredicateInequalityProof> buildPredicateProofs(PrimaryInitProof primaryInitProof, PrimaryEqualProof eqProof, BigInteger cHash) throws ZkpException {
        Vector<PrimaryPredicateInequalityProof> list = new Vector<>();

        // Output order follows getNeProofs, one inequality proof per init proof.
        for(PrimaryPredicateInequalityInitProof ne : primaryInitProof.getNeProofs()) {
            list.add(buildPredicateInequalityProof(cHash, ne, eqProof));
        }

        return list;
    }

    private static PrimaryPredicateInequalityProof buildPredicateInequalityProof(BigInteger cHash, PrimaryPredicateInequalityInitProof initProof, PrimaryEqualProof eqProof) throws ZkpException {
        // These null checks throw before the try block, so they keep their null-error code instead
        // of being wrapped as NE_PROOF_FAIL.
        if(cHash == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decode(""));
        if(initProof == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, IWKdf.decode(""));
        if(eqProof == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decode(""));

        try {
            Map<String, BigInteger> uHat = new HashMap<>();
            Map<String, BigInteger> rHat = new HashMap<>();
            BigInteger tmp = BigInteger.ZERO;

            Map<String, BigInteger> uTilde = initProof.getUTilde();
            Map<String, BigInteger> rTilde = initProof.getRTilde();
            Map<String, BigInteger> u = initProof.getU();
            Map<String, BigInteger> r = initProof.getR();
            Map<String, BigInteger> t = initProof.getT();
            BigInteger alphaTilde = initProof.getAlphaTilde();
            Predicate predicate = initProof.getPredicate();

            // Compute u_hat and r_hat
            for (String attr : initProof.getUTilde().keySet()) {
                BigInteger uValue = u.get(attr);
                BigInteger rValue = r.get(attr);
                uHat.put(attr, cHash.multiply(uValue).add(uTilde.get(attr)));
                rHat.put(attr, cHash.multiply(rValue).add(rTilde.get(attr)));
                // tmp accumulates the sum of u_i·r_i over all keys, which alphaHat subtracts from
                // alpha.
                tmp = uValue.multiply(rValue).add(tmp);
            }

            // alpha and its blinding value sit under a fixed key in r and rTilde outside the
            // uTilde keys, and their response is stored under the same key in rHat.
            BigInteger alpha = r.get("");
            BigInteger rAlpha = rTilde.get("");
            rHat.put("", cHash.multiply(alpha).add(rAlpha));

            BigInteger alphaHat = alpha.subtract(tmp);
            // alphaHat = c·(alpha − Σu_i·r_i) + alphaTilde; for example c 2, alpha 20, a single
            // u·r of 3·5 gives 2·5 + alphaTilde = 10 + alphaTilde.
            alphaHat = alphaHat.multiply(cHash).add(alphaTilde);

            // The mHat value for the predicate's attribute is read from the equality proof,
            // linking the two proofs through the same hidden value.
            return new PrimaryPredicateInequalityProof(uHat, rHat, t, eqProof.getM().get(predicate.getAttrName()), alphaHat, predicate);
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_FINALIZE_PRIMARY_NE_PROOF_FAIL);
        }
    }

    private static PrimaryEqualProof buildEqualProof(PrimaryEqualInitProof primaryEqualInitProof, BigInteger cHash, CredentialSchema credentialSchema, NonCredentialSchema nonCredentialSchema, CredentialValues requestedRevealedAttrs, SubProofRequest subProofRequest) throws ZkpException {
        try {
            BigInteger aPrime = primaryEqualInitProof.getAPrime();
            BigInteger eTilde = primaryEqualInitProof.getETilde();
            BigInteger vTilde = primaryEqualInitProof.getVTilde();
            Map<String, BigInteger> mTildes = primaryEqualInitProof.getM_tilde();
            // eHat = eTilde + c·e' and vHat = vTilde + c·v'.
            BigInteger eHat = eTilde.add(cHash.multiply(primaryEqualInitProof.getEPrime()));
            BigInteger vHat = vTilde.add(cHash.multiply(primaryEqualInitProof.getVPrime()));

            Set<String> unrevealedAttrs = new HashSet<>();
            Set<String> nonCredNames = nonCredentialSchema.getNonCredSchema();
            List<String> credNames = credentialSchema.getAttrNames();
            TreeSet<String> revealedAttrs = subProofRequest.getRevealedAttrs();

            unrevealedAttrs.addAll(nonCredNames);
            unrevealedAttrs.addAll(credNames);
            // Unrevealed attributes are all schema and non-schema names minus the revealed set;
            // each needs an mHat response.
            unrevealedAttrs.removeAll(revealedAttrs);

            Map<String, BigInteger> mHats = new HashMap<>();

            for(String attr : unrevealedAttrs) {
                BigInteger mTilde = mTildes.get(attr);

                // This ZkpException and the one below are caught by this method's own catch and
                // reported as EQ_PROOF_FAIL.
                if(mTilde == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, IWKdf.decode(""));

                CredentialValue credentialValue = requestedRevealedAttrs.get(attr);

                if(credentialValue == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decode(""));
                // mHat = c·m + mTilde; for example c 3, m 7 and mTilde 100 give 121. Values for
                // both hidden and revealed attributes come from the same CredentialValues
                // argument.
                mHats.put(attr, credentialValue.getValue().multiply(cHash).add(mTilde));
            }

            BigInteger m2Hat = primaryEqualInitProof.getM2().multiply(cHash).add(primaryEqualInitProof.getM2Tilde());

            // A TreeMap keeps revealed values sorted by attribute name regardless of the request's
            // iteration order.
            Map<String, BigInteger> revealedAttrValues = new TreeMap<>();

            for(String attr : subProofRequest.getRevealedAttrs()) {
                CredentialValue credentialValue = requestedRevealedAttrs.get(attr);

                if(credentialValue == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, IWKdf.decode(""));

                revealedAttrValues.put(attr, credentialValue.getValue());
            }

            return new PrimaryEqualProof(revealedAttrValues, aPrime, eHat, vHat, mHats, m2Hat);
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_FINALIZE_PRIMARY_EQ_PROOF_FAIL);
        }
    }
}
