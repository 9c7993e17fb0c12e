/*
 * Verifies a zero-knowledge presentation proof by recomputing, for each sub-proof, the tau values
 * that the prover's commitments imply, and hashing them into a challenge that must equal the
 * proof's aggregated cHash. verify walks the sub-proofs in index order and finds each one's
 * schema, credential definition and, when revocation support is on, its revocation registry among
 * the supplied parameters. For each sub-proof it feeds a ChallengeBuilder with the non-revocation
 * taus first, then the equality tau, then the predicate taus; after all sub-proofs it appends the
 * aggregated C list and the nonce and compares the hash. Non-revocation taus use Milagro BN254 G1
 * and GT operations, while primary taus use modular arithmetic over the credential public key
 * modulus N.
 */
package com.dalleria.omnione.core.zkp.util.verifier;

import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.dalleria.omnione.core.zkp.ZkpConstants;
import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.NonRevocProof;
import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.PrimaryProof;
import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.ProofRequest;
import com.dalleria.omnione.core.zkp.data.SubProof;
import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.proofrequest.PredicateInfo;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.data.subproof.PrimaryEqualProof;
import com.dalleria.omnione.core.zkp.data.subproof.PrimaryPredicateInequalityProof;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistryDefinition;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofCList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofTauList;
import com.dalleria.omnione.core.zkp.revoc.data.Pair;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.dto.Identifiers;
import com.dalleria.omnione.core.zkp.revoc.data.dto.ProofVerifyParam;
import com.dalleria.omnione.core.zkp.revoc.data.dto.RevocationRegistryParam;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpLogger;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.PAIR;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.challenge.ChallengeBuilder;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;
import com.dalleria.omnione.core.zkp.util.helper.NonRevocTauCalculator;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * Has only static methods and no fields, so calls share no state apart from the ZkpSetting
 * singleton that verify reads.
 */
public class ProofVerifier {
    /**
     * Rebuilds the eight non-revocation taus. Each expected value from createTauListExpectedValues
     * is raised to the challenge and combined with the tau that NonRevocTauCalculator recomputes
     * from the proof's X and C lists: G1 values as expected·c + tau, GT values as expected^c ·
     * tau. Nothing is compared here; the caller hashes the result, so a bad proof shows up only as
     * a hash mismatch in verify.
     */
    public static NonRevocProofTauList verifyNonRevocationProof(CredentialRevocationPublicKey credentialRevocationPublicKey,
                                                                RevocationRegistry revocationRegistry,
                                                                RevocationPublicKey revocationPublicKey,
                                                                BigInteger challenge,
                                                                NonRevocProof nonRevocProof) throws ZkpException {
        // Any exception from missing proof parts or group arithmetic is replaced by the single
        // non-revocation failure code, and its cause is not kept.
        try {

            // The challenge is turned into bytes and read as one BN254 scalar, so all eight
            // combinations below use the same exponent.
            BIG bnChallenge = GroupOrderElement.from_bytes(BigIntegerUtil.asUnsignedByteArray(challenge));

            // The expected values depend only on public keys, the registry and the C list, not on
            // the X responses.
            NonRevocProofTauList nonRevocTausExpected = createTauListExpectedValues(credentialRevocationPublicKey, revocationRegistry, revocationPublicKey, nonRevocProof.getCList());

            NonRevocProofTauList nonRevocProofTauList = NonRevocTauCalculator.createNonRevocTauList(credentialRevocationPublicKey, revocationRegistry, nonRevocProof.getXList(), nonRevocProof.getCList());

            // Each value is: expected value ^ challenge combined with the recomputed tau value
            PointG1 cap_t1_q1_result;
            {
                // The expected point is copied into a fresh object because add mutates its
                // receiver; without the copy the expected list itself would be altered.
                PointG1 t1PointE = new PointG1();
                t1PointE.getPoint().copy(nonRevocTausExpected.getT1().getPoint());
                t1PointE.setPoint(PAIR.G1mul(t1PointE.getPoint(), bnChallenge));
                // For G1 points the combination is expected·c + tau. With T2 and T6, whose
                // expected value is the identity, the result is just the recomputed tau.
                t1PointE.getPoint().add(nonRevocProofTauList.getT1().getPoint());
                cap_t1_q1_result = t1PointE;
            }

            PointG1 cap_t2_q1_result;
            {
                PointG1 t2PointG = new PointG1();
                t2PointG.getPoint().copy(nonRevocTausExpected.getT2().getPoint());
                t2PointG.setPoint(PAIR.G1mul(t2PointG.getPoint(), bnChallenge));
                t2PointG.getPoint().add(nonRevocProofTauList.getT2().getPoint());
                cap_t2_q1_result = t2PointG;
            }

            Pair cap_t3_q1_result;
            {
                Pair t3PairA = new Pair();
                t3PairA.getPair().copy(nonRevocTausExpected.getT3().getPair());
                // For GT pairing values the counterpart is exponentiation by the challenge
                // followed by multiplication, and reduce normalises the field element after mul.
                t3PairA.setPair(PAIR.GTpow(t3PairA.getPair(), bnChallenge));
                t3PairA.getPair().mul(nonRevocProofTauList.getT3().getPair());
                t3PairA.getPair().reduce();
                cap_t3_q1_result = t3PairA;
            }

            Pair cap_t4_q1_result;
            {
                Pair t4PairAccum = new Pair();
                t4PairAccum.getPair().copy(nonRevocTausExpected.getT4().getPair());
                t4PairAccum.setPair(PAIR.GTpow(t4PairAccum.getPair(), bnChallenge));
                t4PairAccum.getPair().mul(nonRevocProofTauList.getT4().getPair());
                t4PairAccum.getPair().reduce();
                cap_t4_q1_result = t4PairAccum;
            }

            PointG1 cap_t5_q1_result;
            {
                PointG1 t5PointM = new PointG1();
                t5PointM.getPoint().copy(nonRevocTausExpected.getT5().getPoint());
                t5PointM.setPoint(PAIR.G1mul(t5PointM.getPoint(), bnChallenge));
                t5PointM.getPoint().add(nonRevocProofTauList.getT5().getPoint());
                cap_t5_q1_result = t5PointM;
            }

            PointG1 cap_t6_q1_result;
            {
                PointG1 t6PointM2 = new PointG1();
                t6PointM2.getPoint().copy(nonRevocTausExpected.getT6().getPoint());
                t6PointM2.setPoint(PAIR.G1mul(t6PointM2.getPoint(), bnChallenge));
                t6PointM2.getPoint().add(nonRevocProofTauList.getT6().getPoint());
                cap_t6_q1_result = t6PointM2;
            }

            Pair cap_t7_q1_result;
            {
                Pair t7PairC = new Pair();
                t7PairC.getPair().copy(nonRevocTausExpected.getT7().getPair());
                t7PairC.setPair(PAIR.GTpow(t7PairC.getPair(), bnChallenge));
                t7PairC.getPair().mul(nonRevocProofTauList.getT7().getPair());
                t7PairC.getPair().reduce();
                cap_t7_q1_result = t7PairC;

            }

            Pair cap_t8_q1_result;
            {
                Pair t8PairC2 = new Pair();
                t8PairC2.getPair().copy(nonRevocTausExpected.getT8().getPair());
                t8PairC2.setPair(PAIR.GTpow(t8PairC2.getPair(), bnChallenge));
                t8PairC2.getPair().mul(nonRevocProofTauList.getT8().getPair());
                t8PairC2.getPair().reduce();
                cap_t8_q1_result = t8PairC2;

            }

            // Positions T1 to T8 must keep this order, because the caller hashes the list in
            // sequence and a swap changes the challenge.
            return new NonRevocProofTauList(
                    cap_t1_q1_result,
                    cap_t2_q1_result,
                    cap_t3_q1_result,
                    cap_t4_q1_result,
                    cap_t5_q1_result,
                    cap_t6_q1_result,
                    cap_t7_q1_result,
                    cap_t8_q1_result
            );

        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_VERIFY_NON_REVOCATION_PROOF_FAIL);
        }

    }

    /**
     * Computes the expected tau values of a non-revocation proof from its commitment list.
     */
    public static NonRevocProofTauList createTauListExpectedValues(CredentialRevocationPublicKey credentialRevocationPublicKey, RevocationRegistry revocationRegistry,
                                                    RevocationPublicKey revocationPublicKey, NonRevocProofCList cList) {

        // Expected T1 is the commitment E itself.
        PointG1 point_T1 = new PointG1();
        point_T1.getPoint().copy(cList.getE().getPoint());

        PointG1 point_T2 = new PointG1();
        // T2 is the G1 point at infinity, the group identity, so identity·c + tau in the caller
        // leaves only the recomputed tau.
        point_T2.getPoint().inf();

        // Builds h0 + G, the first pairing argument of T3.
        PointG1 pointTmp = new PointG1();
        pointTmp.getPoint().copy(credentialRevocationPublicKey.getH0().getPoint());
        pointTmp.getPoint().add(cList.getG().getPoint());

        Pair pair_T3_exponent1 = new Pair(cList.getA(), credentialRevocationPublicKey.getY());
        // conj on a pairing value gives its inverse, so this holds e(A, y)^-1.
        pair_T3_exponent1.getPair().conj();

        // T3 = e(h0 + G, hCap) · e(A, y)^-1.
        Pair pair_T3_h_exponent2 = new Pair(pointTmp, credentialRevocationPublicKey.getHCap());
        pair_T3_h_exponent2.getPair().mul(pair_T3_exponent1.getPair());
        pair_T3_h_exponent2.getPair().reduce();

        // Builds (e(g, W) · z)^-1 from the witness commitment and the accumulator key's z.
        Pair pair_revo_1 = new Pair(credentialRevocationPublicKey.getG(), cList.getW());
        pair_revo_1.getPair().mul(revocationPublicKey.getZ().getPair());
        pair_revo_1.getPair().reduce();
        pair_revo_1.getPair().conj();

        // T4 = e(G, accum) · (e(g, W) · z)^-1, tying the commitment G to the registry's current
        // accumulator.
        Pair pair_revo_2 = new Pair(cList.getG(), revocationRegistry.getAccum());
        pair_revo_2.getPair().mul(pair_revo_1.getPair());
        pair_revo_2.getPair().reduce();

        // T5 is the commitment D, and T6, like T2, is the identity.
        PointG1 point_T5 = new PointG1();
        point_T5.getPoint().copy(cList.getD().getPoint());

        PointG1 point_T6 = new PointG1();
        point_T6.getPoint().inf();

        // Builds pk + G, the first pairing argument of T7.
        PointG1 pointGDash_PkG = new PointG1();
        pointGDash_PkG.getPoint().copy(credentialRevocationPublicKey.getPk().getPoint());
        pointGDash_PkG.getPoint().add(cList.getG().getPoint());

        // e(g, gDash)^-1, by the same conjugate-as-inverse rule.
        Pair gDash_invertedGDash = new Pair(credentialRevocationPublicKey.getG(), credentialRevocationPublicKey.getGDash());
        gDash_invertedGDash.getPair().conj();

        // T7 = e(pk + G, S) · e(g, gDash)^-1.
        Pair pair_q2_2 = new Pair(pointGDash_PkG, cList.getS());
        pair_q2_2.getPair().mul(gDash_invertedGDash.getPair());
        pair_q2_2.getPair().reduce();

        // T8 = e(G, u) · e(g, U)^-1, where U comes from the C list and u from the revocation
        // public key.
        Pair pair_revo_q2_1 = new Pair(credentialRevocationPublicKey.getG(), cList.getU());
        pair_revo_q2_1.getPair().conj();

        Pair pair_revo_q2_2 = new Pair(cList.getG(), credentialRevocationPublicKey.getU());
        pair_revo_q2_2.getPair().mul(pair_revo_q2_1.getPair());
        pair_revo_q2_2.getPair().reduce();

        // The argument order matches getT1 to getT8 as read in verifyNonRevocationProof.
        return new NonRevocProofTauList(point_T1, point_T2
                , pair_T3_h_exponent2, pair_revo_2
                , point_T5, point_T6
                , pair_q2_2, pair_revo_q2_2);
    }

    /**
     * Recomputes the six taus of one inequality predicate. calc_tne derives prover-side values
     * from the responses, and each entry is then multiplied by the inverse of a commitment raised
     * to the challenge, mod N. Entries 0 to 3 use T commitments 0 to 3, entry 4 uses Z^deltaPrime
     * times the delta commitment, and entry 5 uses the delta commitment alone. calc_tne must
     * return at least six entries, or set(4) and set(5) fail.
     */
    private static Vector<BigInteger> createPredicateTauList(CredentialPrimaryPublicKey cPK, PrimaryPredicateInequalityProof nePredicate,
                                                             BigInteger challenge) throws ZkpException {
        try {
            Vector<BigInteger> t = BigIntegerUtil.calc_tne(cPK, nePredicate.getU(), nePredicate.getR(), nePredicate.getMj(), nePredicate.getAlpha(), nePredicate.getT(), nePredicate.getPredicate().isLess());
            // T entries are keyed by the decimal strings "0" to "3" and pair with the same
            // positions in the calc_tne result.
            for (int i = 0; i < 4; i++) {

                BigInteger ti = nePredicate.getT().get(Integer.toString(i));
                if (ti == null) {
                    throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString("") + i + GsonWrapper.decodeString(""));
                }

                // t_i = T_i^(-c) · calc_i mod N. For example, with N = 15, T_i = 2, c = 3 and
                // calc_i = 7: 2^3 = 8, the inverse of 8 mod 15 is 2, and 2·7 = 14.
                ti = ti.modPow(challenge, cPK.getN()).modInverse(cPK.getN());
                ti = ti.multiply(t.get(i)).mod(cPK.getN());
                t.set(i, ti);
            }

            BigInteger tDelta = nePredicate.getT().get("");
            if (tDelta == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));
            // For a less-than predicate the delta commitment is inverted mod N before entry 4 uses
            // it.
            BigInteger tDeltaPrime = nePredicate.getPredicate().isLess() ? tDelta.modInverse(cPK.getN()) : tDelta;
            // rDelta = (Z^deltaPrime · tDeltaPrime)^(-c) mod N, which then scales entry 4.
            BigInteger rDelta = cPK.getZ().modPow(nePredicate.getPredicate().getDeltaPrime(), cPK.getN()).multiply(tDeltaPrime).modPow(challenge, cPK.getN()).modInverse(cPK.getN());
            rDelta = rDelta.multiply(t.get(4)).mod(cPK.getN());
            t.set(4, rDelta);

            // Entry 5 always uses tDelta as read, never the inverted form, whatever isLess says.
            BigInteger k = tDelta.modPow(challenge, cPK.getN()).modInverse(cPK.getN());
            k = k.multiply(t.get(5)).mod(cPK.getN());
            t.set(5, k);

            return t;
        } catch (Exception e) {
            // This catch also wraps the ZkpException thrown for a missing T entry, so every
            // failure here surfaces as the inequality-proof code.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_VERIFY_PRIMARY_NE_PROOF_FAIL);
        }
    }

    /**
     * Recomputes the single equality tau. calc_teq takes the unrevealed attribute set, and its
     * result is multiplied by (Z · rms^-1)^(-c) mod N, where rms = A'^e_start · Π R_k^{m_k} over
     * the revealed attributes. The result is returned as a one-element vector so that predicate
     * taus can be appended after it.
     */
    private static Vector<BigInteger> createEqualityTauList(CredentialPrimaryPublicKey cPK, PrimaryEqualProof equalProof, BigInteger challenge,
                                                            CredentialSchema credentialSchema, NonCredentialSchema nonCredentialSchema,
                                                            SubProofRequest subProofRequest) throws ZkpException {
        try {
            // Unrevealed attributes are the credential and non-credential schema names minus the
            // revealed attributes this sub-proof requests; the set drops duplicate names, and
            // removing absent names has no effect.
            Set<String> attrsFrom = new HashSet<>();
            Set<String> nonCredSchemaAttrs = nonCredentialSchema.getNonCredSchema();
            List<String> credSchemaAttrs = credentialSchema.getAttrNames();
            attrsFrom.addAll(nonCredSchemaAttrs);
            attrsFrom.addAll(credSchemaAttrs);
            attrsFrom.removeAll(subProofRequest.getRevealedAttrs());

            BigInteger t = BigIntegerUtil.calc_teq(cPK, equalProof.getaPrime(), equalProof.getE(), equalProof.getV(), equalProof.getM(), equalProof.getM2(), attrsFrom);
            // Starts rms from A' raised to the constant LARGE_E_START_VALUE mod N.
            BigInteger rms = equalProof.getaPrime().modPow(ZkpConstants.LARGE_E_START_VALUE, cPK.getN());

            // Revealed values come from the proof itself; each multiplies R_key^value into rms.
            for (Iterator<String> iter = equalProof.getRevealedAttrs().keySet().iterator(); iter.hasNext(); ) {
                String key = iter.next();
                BigInteger value = equalProof.getRevealedAttrs().get(key);

                BigInteger r = cPK.getR().get(key);
                // A revealed attribute with no R entry in the public key stops verification.
                if (r == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));

                rms = rms.multiply(r.modPow(value, cPK.getN())).mod(cPK.getN());
            }
            // modInverse throws ArithmeticException when its operand shares a factor with N, and
            // the catch below turns that into the equality-proof failure code.
            rms = rms.modInverse(cPK.getN()).multiply(cPK.getZ()).modPow(challenge, cPK.getN()).modInverse(cPK.getN());

            Vector<BigInteger> temp = new Vector<>();
            temp.add(t.multiply(rms).mod(cPK.getN()));

            return temp;

        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_VERIFY_PRIMARY_EQ_PROOF_FAIL);
        }

    }

    /**
     * First rejects a sub-proof whose requested revealed attributes or predicate attributes are
     * not names in the credential schema. It then requires every proof-request referent with a
     * non-empty restrictions list, attribute or predicate, to appear among the requested proof's
     * revealed, unrevealed or predicate referents. The second check reads the whole proof request
     * and requested proof, not this sub-proof, so every sub-proof gets the same result from it.
     */
    private static void checkSubProofAttributes(RequestedProof requestedProof, ProofRequest proofRequest, SubProofRequest subProofRequest, CredentialSchema credentialSchema) throws ZkpException {

        List<String> schemaAttrNames = credentialSchema.getAttrNames();
        // containsAll on a List is a linear search per name, and duplicate requested names are
        // harmless.
        if (!schemaAttrNames.containsAll(subProofRequest.getRevealedAttrs()))
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_NOT_SATISFIED_ATTRIBUTE_IN_SUB_PROOF, GsonWrapper.decodeString(""));
        for (Predicate pred : subProofRequest.getPredicates()) {
            if (!schemaAttrNames.contains(pred.getAttrName()))
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_NOT_SATISFIED_ATTRIBUTE_IN_SUB_PROOF, GsonWrapper.decodeString(""));
        }

        // Collect requested referents that have restrictions.
        Set<String> hasRestrictionsAttr = new HashSet<>();
        Map<String, AttributeInfo> requestedPresRequestAttrs = proofRequest.getRequestedAttributes();
        Map<String, PredicateInfo> requestedPredRequest = proofRequest.getRequestedPredicates();


        // Each AttributeInfo and PredicateInfo must have a non-null restrictions collection, or
        // size() throws here.
        for (String attrName : requestedPresRequestAttrs.keySet()) {
            if (requestedPresRequestAttrs.get(attrName).getRestrictions().size() > 0)
                hasRestrictionsAttr.add(attrName);
        }

        // Attribute and predicate referents go into one set, so an attribute and a predicate with
        // the same key count once.
        for (String verifyAttrName : requestedPredRequest.keySet()) {
            if (requestedPredRequest.get(verifyAttrName).getRestrictions().size() > 0)
                hasRestrictionsAttr.add(verifyAttrName);
        }

        ZkpLogger.debug(GsonWrapper.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(hasRestrictionsAttr));

        // Collect referents present in the requested proof.
        Set<String> revealedAttrs = new HashSet<>();

        // Only the keys of these maps are read; their values never matter here.
        Map<String, ?> requestRevealedAttrs = requestedProof.getRevealedAttrs();
        for (String attrName : requestRevealedAttrs.keySet()) {
            ZkpLogger.debug(GsonWrapper.decodeString("") + attrName);
            revealedAttrs.add(attrName);
        }

        Map<String, ?> unrevealedAttrs = requestedProof.getUnrevealedAttrs();
        for (String attrName : unrevealedAttrs.keySet()) {
            ZkpLogger.debug(GsonWrapper.decodeString("") + attrName);
            revealedAttrs.add(attrName);
        }

        Map<String, ?> requestPredicates = requestedProof.getPredicates();
        for (String verifyAttr : requestPredicates.keySet()) {
            ZkpLogger.debug(GsonWrapper.decodeString("") + verifyAttr);
            revealedAttrs.add(verifyAttr);
        }

        ZkpLogger.debug(GsonWrapper.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(revealedAttrs));

        // Every restricted referent must appear in the requested proof.
        for (String hasRestrictionAttr : hasRestrictionsAttr) {
            try {
                // One missing restricted referent is enough to reject, and the message carries its
                // key.
                if (!revealedAttrs.contains(hasRestrictionAttr)) {
                    throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_NOT_SATISFIED_ATTRIBUTE_IN_SUB_PROOF, hasRestrictionAttr + GsonWrapper.decodeString(""));
                }
            } catch (Exception e) {
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_VERIFIER_NOT_SATISFIED_ATTRIBUTE_IN_SUB_PROOF, hasRestrictionAttr + GsonWrapper.decodeString(""));
            }
        }

    }

    /**
     * Returns true only when the recomputed hash equals the proof's cHash. Every failure,
     * including a mismatch, is thrown as ZkpException, so callers never receive false.
     */
    public static boolean verify(ProofRequest proofRequest, Proof proof, List<ProofVerifyParam> identifiers, BigInteger nonce) throws ZkpException {
        ChallengeBuilder cb = new ChallengeBuilder();

        ZkpLogger.info(GsonWrapper.decodeString("") + proof.getProofs().size());
        // Sub-proof i pairs with identifier i and with proof request sub-proof i, so all three
        // lists must be in the same order.
        for (int i = 0; i < proof.getProofs().size(); i++) {

            ZkpLogger.info(GsonWrapper.decodeString("") + i + GsonWrapper.decodeString(""));

            CredentialSchema credentialSchema = null;
            CredentialDefinition credentialDefinition = null;
            RevocationRegistryDefinition revocationRegistryDefinition = null;
            RevocationRegistryParam revocationRegistryParam = null;

            // An identifier list shorter than the sub-proof list is rejected before get(i) would
            // fail.
            if (proof.getIdentifiers().size() <= i) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));
            Identifiers identifier = proof.getIdentifiers().get(i);
            ZkpLogger.debug(GsonWrapper.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(identifier));
            // The scan never breaks, so when several parameters share an id the last one wins, and
            // schema, definition and registry may come from different parameters.
            for (ProofVerifyParam verifyParam : identifiers) {

                ZkpLogger.debug(GsonWrapper.decodeString("") + ZkpGsonWrapper.getGsonPrettyPrinting().toJson(verifyParam));

                if (identifier.getSchemaId().equals(verifyParam.getSchema().getId())) {
                    credentialSchema = verifyParam.getSchema();
                }

                if (identifier.getCredDefId().equals(verifyParam.getCredentialDefinition().getId())) {
                    credentialDefinition = verifyParam.getCredentialDefinition();
                }

                // With revocation support off, && short-circuits, so neither getRevRegId nor the
                // parameter's registry definition is read and both registry variables stay null.
                if (ZkpSetting.getInstance().isSupportedRevocation() && identifier.getRevRegId().equals(verifyParam.getRevocationRegistryDefinition().getRevocationRegistryId())) {
                    revocationRegistryDefinition = verifyParam.getRevocationRegistryDefinition();
                }

                if (ZkpSetting.getInstance().isSupportedRevocation() && identifier.getRevRegId().equals(verifyParam.getRevocationRegistryDefinition().getRevocationRegistryId())) {
                    revocationRegistryParam = verifyParam.getRevocationRegistry();
                }
            }

            // Each sub-proof needs a matching schema and definition, plus registry data when
            // revocation is supported.
            if (credentialSchema == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));
            if (credentialDefinition == null) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));
            if (ZkpSetting.getInstance().isSupportedRevocation() && revocationRegistryDefinition == null)
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));
            if (ZkpSetting.getInstance().isSupportedRevocation() && revocationRegistryParam == null)
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GsonWrapper.decodeString(""));

            Vector<BigInteger> vTaus = new Vector<>();
            SubProof subProof = proof.getProofs().get(i);

            // verifying non-revocation proof
            if (ZkpSetting.getInstance().isSupportedRevocation()) {
                NonRevocProof nonRevocProof = subProof.getNonRevocProof();

                // Every sub-proof uses the same aggregated cHash as its challenge, the very value
                // the final hash must reproduce.
                vTaus.addAll(verifyNonRevocationProof(credentialDefinition.getValue().getRevocation(),
                        revocationRegistryParam,
                        revocationRegistryDefinition.getValue().getPublicKeys().getAccumKey(),
                        proof.getAggregatedProof().getcHash(),
                        nonRevocProof).asSlice());

                // Non-revocation taus enter the hash before the primary taus of the same
                // sub-proof; this order must match the order the prover used.
                cb.appendVector(vTaus);
            }

            // verifying primary proof
            PrimaryProof primaryProof = subProof.getPrimaryProof();

            // A new non-credential schema is made for each sub-proof, and its names join the
            // schema attributes in createEqualityTauList.
            NonCredentialSchema nonCredentialSchema = new NonCredentialSchema();

            nonCredentialSchema.addAttr("");

            SubProofRequest subProofRequest = proofRequest.getSubProofRequest(i, proof.getRequestedProof());

            ZkpLogger.debug(GsonWrapper.decodeString("") +
                    ZkpGsonWrapper.getGsonPrettyPrinting().toJson(subProofRequest));


            // Attribute checks run before any tau arithmetic, so a schema or restriction mismatch
            // fails without modular work.
            checkSubProofAttributes(proof.getRequestedProof(), proofRequest, subProofRequest, credentialSchema);

            // The equality tau comes first, followed by one group of six taus per inequality
            // proof, in the proof's list order.
            Vector<BigInteger> pTauList = createEqualityTauList(credentialDefinition.getValue().getPrimary(), primaryProof.getEqProof(), proof.getAggregatedProof().getcHash(),
                    credentialSchema, nonCredentialSchema, subProofRequest);


            for (Iterator<PrimaryPredicateInequalityProof> iterator = primaryProof.getNeProofs().iterator(); iterator.hasNext(); ) {
                PrimaryPredicateInequalityProof pNEPredicate = iterator.next();
                pTauList.addAll(createPredicateTauList(credentialDefinition.getValue().getPrimary(), pNEPredicate, proof.getAggregatedProof().getcHash()));
            }

            cb.appendVector(pTauList);

            ZkpLogger.info(GsonWrapper.decodeString("") + i + GsonWrapper.decodeString(""));
        }

        // The aggregated C list and then the nonce close the hash input; a proof built for another
        // nonce hashes to a different value and is rejected.
        cb.appendVector(proof.getAggregatedProof().getcList());

        cb.appendBigInteger(nonce);
        BigInteger hash = cb.computeHash();
        // Any difference between the recomputed hash and the prover's cHash is logged with both
        // values and thrown as a comparison failure.
        if (!hash.equals(proof.getAggregatedProof().getcHash())) {
            ZkpLogger.info(GsonWrapper.decodeString("") + hash + GsonWrapper.decodeString("") + proof.getAggregatedProof().getcHash());
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_BIG_NUMBER_COMPARE_FAIL, GsonWrapper.decodeString(""));
        }

        return true;
    }

}
