/*
 * Builds the prover side of a multi-credential zero-knowledge proof in two phases. The constructor
 * seeds a random value for the master secret. Each addSubProof call then creates a primary init
 * proof and, when revocation support is switched on in ZkpSetting, a non-revocation init proof,
 * appending their commitment values and t-values to shared vectors and recording an InitProof.
 * After the sub-proofs are added, buildProof hands those vectors and a caller-supplied challenge
 * to ProofBuilder. The static helpers build the X and C lists of the non-revocation proof from a
 * credential's revocation signature, the revocation public key and a witness.
 */
package com.dalleria.omnione.core.zkp.util.challenge;

import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.credential.CredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.NonRevocationCredentialSignature;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.CredentialValues;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.schema.CredentialSchema;
import com.dalleria.omnione.core.zkp.data.schema.NonCredentialSchema;
import com.dalleria.omnione.core.zkp.data.subproof.InitProof;
import com.dalleria.omnione.core.zkp.data.subproof.primaryproof.PrimaryInitProof;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.NonRevocInitProof;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofCList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofTauList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofXList;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import com.dalleria.omnione.core.zkp.revoc.data.dto.Identifiers;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpSetting;
import com.dalleria.omnione.core.zkp.revoc.utils.Witness;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.PAIR;
import org.apache.milagro.amcl.BN254.ROM;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.generator.proof.PrimaryProofInitializer;
import com.dalleria.omnione.core.zkp.util.generator.proof.ProofBuilder;
import com.dalleria.omnione.core.zkp.util.helper.NonRevocTauCalculator;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class ProofInitBuilder {
    /**
     * Keyed by attribute name; the same map instance is passed to every createPrimaryInitProof
     * call, so the master-secret entry put by the constructor is shared by all sub-proofs.
     */
    private HashMap<String, BigInteger> randomValues = new HashMap<>();
    private Vector<InitProof> initProofs = new Vector<>();

    /**
     * Both vectors grow across addSubProof calls in a fixed order: for each sub-proof the
     * non-revocation values, when enabled, come first and the primary values second, and
     * buildProof passes them on in that order.
     */
    private Vector<byte[]> commonValues = new Vector<>();
    private Vector<byte[]> tValues = new Vector<>();

    /**
     * Seeding here makes the master-secret entry exist before the first addSubProof.
     */
    public ProofInitBuilder(String masterSecretName) {
        putRandomValue(masterSecretName);
    }

    protected ProofInitBuilder putRandomValue(String attrName){
        BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
        // HashMap.put replaces any earlier value, so calling this again with the same name draws a
        // new random value and discards the old one.
        randomValues.put(attrName, bigIntegerUtil.createRandomBigInteger(592));
        return this;
    }

    public ProofInitBuilder addSubProof(SubProofRequest subProofRequest,
                                        CredentialSchema credentialSchema,
                                        NonCredentialSchema nonCredentialSchema,
                                        CredentialValues credentialValues,
                                        CredentialSignature credentialSignature,
                                        CredentialPrimaryPublicKey credentialPrimaryPublicKey,
                                        CredentialRevocationPublicKey credentialRevocationPublicKey,
                                        RevocationRegistry revocationRegistry,
                                        Witness witness) throws ZkpException {

        // Runs before any field changes, so a failing check leaves the builder as it was; the
        // implementation in this class is empty, which leaves the checking to subclasses that
        // override it.
        validateInputs(credentialValues, subProofRequest, credentialSchema, nonCredentialSchema);

        BigInteger m2;
        NonRevocInitProof nonRevocInitProof = null;
        // The setting is read on every call; when revocation is off, the revocation key, the
        // registry, the witness and the signature's non-revocation part are never read.
        if (ZkpSetting.getInstance().isSupportedRevocation()) {
            nonRevocInitProof = createNonRevocInitProof(credentialSignature.getNonRevocationCredential(),
                    revocationRegistry, credentialRevocationPublicKey, witness);
            // m2 comes from the non-revocation tau-list parameters through their byte form, so the
            // primary proof is built with the same m2 value the revocation side uses.
            m2 = BigIntegerUtil.fromBytes(nonRevocInitProof.getTauListParams().getM2().toBytes());

            // The C-list values go to commonValues and the tau list to tValues, ahead of the
            // primary ones.
            commonValues.addAll(nonRevocInitProof.getcList().asList());
            tValues.addAll(nonRevocInitProof.getTauList().asSlice());
        } else {
            // Without revocation, m2 is taken from a new GroupOrderElement instead, still
            // converted through its bytes.
            m2 = BigIntegerUtil.fromBytes(new GroupOrderElement().toBytes());
        }

        PrimaryInitProof primaryInitProof = PrimaryProofInitializer.createPrimaryInitProof(credentialPrimaryPublicKey, credentialSchema, nonCredentialSchema, subProofRequest,
                credentialValues, credentialSignature.getPrimaryCredential(), m2, randomValues);
        commonValues.addAll(primaryInitProof.getCommonValue());
        tValues.addAll(primaryInitProof.getTValue());

        // nonRevocInitProof stays null here when revocation is off; the request, schemas and
        // values travel with the InitProof to ProofBuilder.
        InitProof initProof = new InitProof(primaryInitProof, nonRevocInitProof, credentialValues, subProofRequest,
                credentialSchema, nonCredentialSchema);
        initProofs.add(initProof);


        return this;
    }

    public Proof buildProof(BigInteger challenge, RequestedProof requestedProof,
                            List<Identifiers> identifiersList) throws ZkpException {


        // The challenge is not computed here; the caller supplies it, and the accumulated
        // initProofs, commonValues and tValues are passed as they stand.
        return ProofBuilder.buildProof(initProofs,
                commonValues, tValues, challenge, requestedProof, identifiersList);
    }

    /*----------------------------------------------------------------------------------------------------*
     *			validate inputs
     *----------------------------------------------------------------------------------------------------*/

    protected void validateInputs(CredentialValues credentialValues,
                                  SubProofRequest subProofRequest,
                                  CredentialSchema credentialSchema,
                                  NonCredentialSchema nonCredentialSchema) throws ZkpException {

    }

    /*----------------------------------------------------------------------------------------------------*
     *		createNonRevocProofX
     *----------------------------------------------------------------------------------------------------*/

    public static NonRevocProofXList createNonRevocProofX(NonRevocationCredentialSignature pNRCredentialSignature) throws ZkpException {

        // Seven new group elements (rho, r, r', r'', r''', o and o'); every other entry is derived
        // from them or taken from the signature.
        GroupOrderElement rho = new GroupOrderElement();
        GroupOrderElement r = new GroupOrderElement();
        GroupOrderElement rPrime = new GroupOrderElement();
        GroupOrderElement rPrimePrime = new GroupOrderElement();
        GroupOrderElement rPrimePrimePrime = new GroupOrderElement();
        GroupOrderElement o = new GroupOrderElement();
        GroupOrderElement oPrime = new GroupOrderElement();

        // Each derived entry is a product modulo the curve order: m = rho·c, m' = r·r'', t = o·c
        // and t' = o'·r'', where c is the signature's c. For example, with a toy order of 7, rho
        // of 3 and c of 5, m would be 15 mod 7 = 1. The result is copied into the new element's
        // BIG, overwriting its initial value.
        GroupOrderElement m = new GroupOrderElement();
        m.getBn().copy(BIG.modmul(rho.getBn(), pNRCredentialSignature.getC().getBn(), new BIG(ROM.CURVE_Order)));
        GroupOrderElement mPrime = new GroupOrderElement();
        mPrime.getBn().copy(BIG.modmul(r.getBn(), rPrimePrime.getBn(), new BIG(ROM.CURVE_Order)));
        GroupOrderElement t = new GroupOrderElement();
        t.getBn().copy(BIG.modmul(o.getBn(), pNRCredentialSignature.getC().getBn(), new BIG(ROM.CURVE_Order)));
        GroupOrderElement tPrime = new GroupOrderElement();
        tPrime.getBn().copy(BIG.modmul(oPrime.getBn(), rPrimePrime.getBn(), new BIG(ROM.CURVE_Order)));
        GroupOrderElement m2 = new GroupOrderElement();
        // m2 is read from the signature through its byte form, while slots 13 and 14 reuse the
        // signature's vr'' and c objects directly.
        m2.getBn().copy(GroupOrderElement.from_bytes(pNRCredentialSignature.getM2().toBytes()));

        return new NonRevocProofXList(rho,  /*1*/
                r,                          /*2*/
                rPrime,                     /*3*/
                rPrimePrime,                /*4*/
                rPrimePrimePrime,           /*5*/
                o,                          /*6*/
                oPrime,                     /*7*/
                m,                          /*8*/
                mPrime,                     /*9*/
                t,                          /*10*/
                tPrime,                     /*11*/
                m2,                         /*12*/
                pNRCredentialSignature.getVrPrimePrime(), /*13*/
                pNRCredentialSignature.getC()             /*14*/
        );
    }

    /*----------------------------------------------------------------------------------------------------*
     *		createNonRevocProofC
     *----------------------------------------------------------------------------------------------------*/

    public static NonRevocProofCList createNonRevocProofC(NonRevocationCredentialSignature pNRCredentialSignature,
                                                          NonRevocProofXList pNRProofX,
                                                          CredentialRevocationPublicKey pC,Witness witness) throws ZkpException {
        try {
            // E = h·rho + h~·o; D starts as a copy of E, and only D is returned.
            PointG1 e = new PointG1();
            // Each point is copied from the key, signature or witness before add is called,
            // because the library's add changes the point it is called on; without the copy the
            // public key or signature would be altered.
            e.getPoint().copy(pC.getH().getPoint());
            e.setPoint(PAIR.G1mul(e.getPoint(), pNRProofX.getRho().getBn()));
            e.getPoint().add(PAIR.G1mul(pC.getHtilde().getPoint(), pNRProofX.getO().getBn()));
            PointG1 d = new PointG1();
            d.getPoint().copy(e.getPoint());
            PointG1 a = new PointG1();

            // A = g·r + h~·o'.
            a.getPoint().copy(pC.getG().getPoint());
            a.setPoint(PAIR.G1mul(a.getPoint(), pNRProofX.getR().getBn()));
            a.getPoint().add(PAIR.G1mul(pC.getHtilde().getPoint(), pNRProofX.getoPrime().getBn()));
            PointG1 g = new PointG1();
            // G = sigma + h~·rho and W = g_i + h~·r, both built on the signature's points.
            g.getPoint().copy(pNRCredentialSignature.getSigma().getPoint());
            g.getPoint().add(PAIR.G1mul(pC.getHtilde().getPoint(), pNRProofX.getRho().getBn()));
            PointG1 w = new PointG1();
            w.getPoint().copy(pNRCredentialSignature.getGI().getPoint());
            w.getPoint().add(PAIR.G1mul(pC.getHtilde().getPoint(), pNRProofX.getR().getBn()));
            PointG2 s = new PointG2();
            // S, U and M are G2 points: the witness omega and the signature's sigma_i and u_i,
            // each shifted by h^ times r', r'' and r''' respectively.
            s.getPoint().copy(witness.getOmega().getPoint());
            s.getPoint().add(PAIR.G2mul(pC.getHCap().getPoint(), pNRProofX.getrPrime().getBn()));
            PointG2 u = new PointG2();
            u.getPoint().copy(pNRCredentialSignature.getWitnessSignature().getSigmaI().getPoint());
            u.getPoint().add(PAIR.G2mul(pC.getHCap().getPoint(), pNRProofX.getrPrimePrime().getBn()));
            PointG2 m = new PointG2();
            m.getPoint().copy(pNRCredentialSignature.getWitnessSignature().getUI().getPoint());
            m.getPoint().add(PAIR.G2mul(pC.getHCap().getPoint(), pNRProofX.getrPrimePrimePrime().getBn()));

            return new NonRevocProofCList(d,
                    a,
                    g,
                    w,
                    s,
                    u,
                    m);
        } catch (Exception opEx) {
            // Any failure in the point arithmetic, such as a missing field, becomes this single
            // error code; the caught exception is not attached.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_INITIALIZE_REVOCATION_PROOF_FAIL,
                    PrimaryProofInitializer.decode(""));
        }
    }

    /**
     * Creates an X list made of fresh group order elements.
     */
    public static NonRevocProofXList createEmptyNonRevocProofX() {

        // Unlike createNonRevocProofX, no entry is derived or read from a signature: all fourteen
        // slots are independent new elements, used as the parameters for the tau list.
        GroupOrderElement rho = new GroupOrderElement();
        GroupOrderElement r = new GroupOrderElement();
        GroupOrderElement rPrime = new GroupOrderElement();
        GroupOrderElement rPrimePrime = new GroupOrderElement();
        GroupOrderElement rPrimePrimePrime = new GroupOrderElement();
        GroupOrderElement o = new GroupOrderElement();
        GroupOrderElement oPrime = new GroupOrderElement();
        GroupOrderElement m = new GroupOrderElement();
        GroupOrderElement mPrime = new GroupOrderElement();
        GroupOrderElement t = new GroupOrderElement();
        GroupOrderElement tPrime = new GroupOrderElement();
        GroupOrderElement m2 = new GroupOrderElement();
        GroupOrderElement s = new GroupOrderElement();
        GroupOrderElement c = new GroupOrderElement();

        return new NonRevocProofXList(rho,/*1*/
                r, /*2*/
                rPrime,/*3*/
                rPrimePrime,/*4*/
                rPrimePrimePrime, /*5*/
                o,/*6*/
                oPrime,/*7*/
                m,/*8*/
                mPrime,/*9*/
                t,/*10*/
                tPrime,/*11*/
                m2,/*12*/
                s,/*13*/
                c/*14*/
        );
    }

    /*----------------------------------------------------------------------------------------------------*
     *		createNonRevocInitProof
     *----------------------------------------------------------------------------------------------------*/

    /**
     * Create NonRevocInitProof
     *
     * @param nonRevocCredSignature non-revocation credential signature
     * @param revocationRegistry revocation registry
     * @param pRevRegPubKey revocation public key
     * @param witness witness for the revocation registry
     * @return NonRevocInitProof
     * @throws ZkpException 
     */
    private NonRevocInitProof createNonRevocInitProof(NonRevocationCredentialSignature nonRevocCredSignature,
                                                      RevocationRegistry revocationRegistry,
                                                      CredentialRevocationPublicKey pRevRegPubKey,
                                                      Witness witness) throws ZkpException {

        // X must be built before C, since C reads rho, r, r', r'', r''', o and o' from it.
        NonRevocProofXList xList = createNonRevocProofX(nonRevocCredSignature);
        NonRevocProofCList cList = createNonRevocProofC(nonRevocCredSignature, xList, pRevRegPubKey, witness);
        // The tau list is computed from the separate parameter list rather than from xList,
        // together with C, the public key and the registry; all four parts are stored in the
        // result.
        NonRevocProofXList xListParams = createEmptyNonRevocProofX();
        NonRevocProofTauList tauList = NonRevocTauCalculator.calculateTauList(pRevRegPubKey, revocationRegistry, xListParams, cList);

        return  new NonRevocInitProof(xList, xListParams, cList, tauList);
    }
}
