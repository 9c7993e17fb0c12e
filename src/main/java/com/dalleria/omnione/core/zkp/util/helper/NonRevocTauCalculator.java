/*
 * Builds the eight tau values of a non-revocation proof. T1, T2, T5 and T6 are sums of G1
 * multiples, and T3, T4, T7 and T8 are products of pairing powers in GT. Every exponent comes from
 * the X list. The bases come from the public key, the registry accumulator and the C list.
 * Negative exponents are taken modulo the curve order by neg, and GT inverses are formed by
 * conjugation.
 */
package com.dalleria.omnione.core.zkp.util.helper;

import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofCList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofTauList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofXList;
import com.dalleria.omnione.core.zkp.revoc.data.Pair;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.ECP;
import org.apache.milagro.amcl.BN254.ECP2;
import org.apache.milagro.amcl.BN254.FP12;
import org.apache.milagro.amcl.BN254.PAIR;
import org.apache.milagro.amcl.BN254.ROM;

/**
 * Computes the tau values T1..T8 of a non-revocation proof from an X list and the C list.
 * The prover uses it with its random X list, the verifier with the proof's X list.
 */
public class NonRevocTauCalculator {

    public static NonRevocProofTauList calculateTauList(CredentialRevocationPublicKey pk, RevocationRegistry reg,
                                                        NonRevocProofXList x, NonRevocProofCList c) throws ZkpException {
        try {
            // negG holds -g, so e(-g,hcap)^r' in T4 and T8 comes from a plain pairing power rather
            // than an inversion.
            ECP negG = new ECP(pk.getG().getPoint());
            negG.neg();
            ECP2 hCap = pk.getHCap().getPoint();
            ECP hTilde = pk.getHtilde().getPoint();

            // T1 = h*rho + htilde*o
            ECP t1 = PAIR.G1mul(pk.getH().getPoint(), x.getRho().getBn());
            t1.add(PAIR.G1mul(hTilde, x.getO().getBn()));

            // T2 = E*c - h*m - htilde*t
            ECP t2 = PAIR.G1mul(c.getE().getPoint(), x.getC().getBn());
            // Subtraction in G1 is done by adding h times the exponent negated modulo the curve
            // order.
            t2.add(PAIR.G1mul(pk.getH().getPoint(), neg(x.getM())));
            t2.add(PAIR.G1mul(hTilde, neg(x.getT())));

            // T3 = e(A,hcap)^c * e(htilde,hcap)^r * (e(htilde,y)^rho * e(htilde,hcap)^m * e(h1,hcap)^m2 * e(h2,hcap)^s)^-1
            FP12 t3 = pow(c.getA().getPoint(), hCap, x.getC().getBn());
            t3.mul(pow(hTilde, hCap, x.getR().getBn()));
            FP12 t3Inverse = pow(hTilde, pk.getY().getPoint(), x.getRho().getBn());
            t3Inverse.mul(pow(hTilde, hCap, x.getM().getBn()));
            t3Inverse.mul(pow(pk.getH1().getPoint(), hCap, x.getM2().getBn()));
            t3Inverse.mul(pow(pk.getH2().getPoint(), hCap, x.getS().getBn()));
            // After the final exponentiation the value lies in the cyclotomic subgroup, where
            // conjugation equals inversion, so conj turns the bracketed product into its inverse.
            t3Inverse.conj();
            t3.mul(t3Inverse);

            // T4 = e(htilde, accum)^r * e(-g, hcap)^r'
            FP12 t4 = pow(hTilde, reg.getAccum().getPoint(), x.getR().getBn());
            t4.mul(pow(negG, hCap, x.getrPrime().getBn()));

            // T5 = g*r + htilde*o'
            ECP t5 = PAIR.G1mul(pk.getG().getPoint(), x.getR().getBn());
            t5.add(PAIR.G1mul(hTilde, x.getoPrime().getBn()));

            // T6 = D*r'' - g*m' - htilde*t'
            ECP t6 = PAIR.G1mul(c.getD().getPoint(), x.getrPrimePrime().getBn());
            t6.add(PAIR.G1mul(pk.getG().getPoint(), neg(x.getmPrime())));
            t6.add(PAIR.G1mul(hTilde, neg(x.gettPrime())));

            // T7 = e(pk + G, hcap)^r'' * e(htilde, hcap)^-m' * e(htilde, S)^r
            ECP pkG = new ECP(pk.getPk().getPoint());
            // The T7 base is the sum of the key's pk point and the C list's G point.
            pkG.add(c.getG().getPoint());
            FP12 t7 = pow(pkG, hCap, x.getrPrimePrime().getBn());
            t7.mul(pow(hTilde, hCap, neg(x.getmPrime())));
            t7.mul(pow(hTilde, c.getS().getPoint(), x.getR().getBn()));

            // T8 = e(htilde, u)^r * e(-g, hcap)^r'''
            FP12 t8 = pow(hTilde, pk.getU().getPoint(), x.getR().getBn());
            t8.mul(pow(negG, hCap, x.getrPrimePrimePrime().getBn()));

            return new NonRevocProofTauList(g1(t1), g1(t2), gt(t3), gt(t4), g1(t5), g1(t6), gt(t7), gt(t8));
        } catch (Exception e) {
            // Any failure, such as a null field in an input, surfaces as this single error code,
            // also when the verifier calls the method.
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_PROVER_INITIALIZE_REVOCATION_PROOF_FAIL);
        }
    }

    /**
     * Second name for calculateTauList; both give the same tau list.
     */
    public static NonRevocProofTauList createNonRevocTauList(CredentialRevocationPublicKey pk, RevocationRegistry reg,
                                                             NonRevocProofXList x, NonRevocProofCList c) throws ZkpException {
        return calculateTauList(pk, reg, x, c);
    }

    /**
     * Returns the curve order minus the value, reduced modulo the order. For a value of 5 that is
     * r - 5, so multiplying a point by it subtracts 5 times the point.
     */
    private static BIG neg(GroupOrderElement value) {
        return BIG.modneg(value.getBn(), new BIG(ROM.CURVE_Order));
    }

    /**
     * Computes e(p,q)^exponent. The ate pairing takes the G2 point first, and fexp maps the result
     * into GT before the power is taken.
     */
    private static FP12 pow(ECP p, ECP2 q, BIG exponent) {
        return PAIR.GTpow(PAIR.fexp(PAIR.ate(q, p)), exponent);
    }

    private static PointG1 g1(ECP point) {
        PointG1 value = new PointG1();
        value.setPoint(point);
        return value;
    }

    /**
     * reduce normalizes the field coefficients before the element is wrapped, so stored values
     * share one representation.
     */
    private static Pair gt(FP12 element) {
        element.reduce();
        Pair value = new Pair();
        value.setPair(element);
        return value;
    }
}
