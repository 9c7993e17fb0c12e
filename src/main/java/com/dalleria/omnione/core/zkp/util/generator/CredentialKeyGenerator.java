/*
 * Generates an issuer's key material for credentials: a primary key pair over a modulus built from
 * two safe primes, and a revocation key pair built from BN254 pairing-group points. The primary
 * path picks the primes and derives n and a base s. It then raises s to exponents from generateX
 * to get z, s0 and one r value per attribute. The halved primes become the private key and the
 * exponents become metadata. Both methods are static, share no state, and report any failure as a
 * ZkpException.
 */
package com.dalleria.omnione.core.zkp.util.generator;

import com.dalleria.omnione.core.crypto.GDPCryptoConst;
import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPrivateKey;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.keypair.PublicKeyMetadata;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationKeyPair;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPrivateKey;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import org.apache.milagro.amcl.BN254.PAIR;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.helper.CredentialHelper;

import java.math.BigInteger;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The type Crd key generator.
 */
public class CredentialKeyGenerator {

    /**
     * Create crd primary key pair crd primary key pair.
     *
     * @param attributes the attributes
     * @param attrMasterSecret the attribute added to the attributes if missing
     * @return the crd primary key pair
     * @throws ZkpException the zkp exception
     */
    public static CredentialPrimaryKeyPair createPrimaryKeyPair(List<String> attributes, String attrMasterSecret) throws ZkpException {
        // An empty or null attribute list is rejected before any prime search, since the later
        // loop would otherwise produce a key with no per-attribute bases.
        if(attributes == null || attributes.size() <= 0) throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, GDPCryptoConst.decode(""));
        // The caller's list is changed in place, so the master-secret name is appended last and
        // ends up with its own r value like any other attribute.
        if(!attributes.contains(attrMasterSecret)) attributes.add(attrMasterSecret);

        CredentialPrimaryPublicKey credentialPrimaryPublicKey;
        CredentialPrimaryPrivateKey credentialPrimaryPrivateKey;
        PublicKeyMetadata publicKeyMetadata;

        // Any ZkpException raised by the inner blocks is caught here as well and replaced with the
        // cred-primary-key code, so callers only ever see that one code from this method.
        try {
            BigIntegerUtil biu = new BigIntegerUtil();
            BigInteger p, pPrime, q, qPrime;

            try {
                p = biu.createSafePrime(1025);
                // For an odd safe prime p, a right shift by one gives (p-1)/2, the prime p'; for
                // example 23 shifts to 11.
                pPrime = p.shiftRight(1);

                q = biu.createSafePrime(1025);
                qPrime = q.shiftRight(1);
            } catch (Exception e) {
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_PR_PRIVATE_KEY_FAIL);
            }

            BigInteger n, s;
            BigInteger x0;
            BigInteger z, s0;
            // Insertion-ordered maps keep r and xr in the same order as the attribute list, with
            // the master secret last when it was added above.
            LinkedHashMap<String, BigInteger> r = new LinkedHashMap<>();
            LinkedHashMap<String, BigInteger> xr = new LinkedHashMap<>();

            try {
                n = p.multiply(q);
                s = biu.generateQR(n);

                x0 = biu.generateX(pPrime, qPrime);
                z = s.modPow(x0, n); // z = s^x0 mod n

                // s0 uses its own fresh exponent from generateX, which is not kept in the
                // metadata, unlike x0 and the per-attribute exponents.
                s0 = s.modPow(biu.generateX(pPrime, qPrime), n);

                // A duplicated attribute name overwrites its earlier exponent and base, keeping
                // the first insertion position, so each name has exactly one r entry.
                for(String element : attributes){
                    BigInteger x = biu.generateX(pPrime, qPrime);
                    xr.put(element, x);

                    BigInteger si = s.modPow(x, n);
                    r.put(element, si); // ri = s^xi mod n

                }

            } catch (Exception e) {
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_PR_PUBLIC_KEY_FAIL);
            }

            credentialPrimaryPublicKey = new CredentialPrimaryPublicKey(n,s,z,r,s0);
            // Only p' and q' are stored; n and the full primes can be rebuilt as 2p'+1 and 2q'+1.
            credentialPrimaryPrivateKey = new CredentialPrimaryPrivateKey(pPrime,qPrime);
            // The discrete logs of z and of each r value are kept here; they let the public key's
            // bases be related back to s.
            publicKeyMetadata = new PublicKeyMetadata(x0 , xr);

            return new CredentialPrimaryKeyPair(credentialPrimaryPublicKey, credentialPrimaryPrivateKey, publicKeyMetadata);
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_CRED_PRIMARY_KEY_FAIL, CredentialHelper.decode(""));
        }
    }

    /**
     * Builds the revocation key pair from freshly constructed group points and scalars, and wraps
     * any failure in the revocation-key error code.
     */
    public static CredentialRevocationKeyPair createRevocationKeyPair() throws ZkpException {
        CredentialRevocationPrivateKey revocationPrivateKey;
        CredentialRevocationPublicKey revocationPublicKey;

        try {
            PointG1 pk_x = new PointG1();
            PointG1 pk_y = new PointG1();
            PointG1 pk_x_y = new PointG1();
            PointG1 pk_x2 = new PointG1();
            PointG1 pk_y2 = new PointG1();
            PointG1 skG1 = new PointG1();

            PointG2 pk_x_C = new PointG2();
            PointG2 pkG2 = new PointG2();

            GroupOrderElement sk_x = new GroupOrderElement();
            GroupOrderElement sk_y = new GroupOrderElement();

            PointG2 curveP_2 = new PointG2();

            PointG1 pk_alpha_G1 = new PointG1();
            // pk_alpha_G1 is skG1 multiplied by the scalar sk_y in G1, so it depends on the
            // private scalar held in the private key.
            pk_alpha_G1.setPoint(PAIR.G1mul(skG1.getPoint(), sk_y.getBn()));

            PointG2 pk_alpha_G2 = new PointG2();
            // pk_alpha_G2 is pkG2 multiplied by the scalar sk_x in G2; sk_x and sk_y are the only
            // values placed in the private key below.
            pk_alpha_G2.setPoint(PAIR.G2mul(pkG2.getPoint(), sk_x.getBn()));

            revocationPublicKey = new CredentialRevocationPublicKey(skG1, curveP_2, pk_x, pk_y, pk_x_y, pk_x2, pk_y2, pkG2, pk_x_C, pk_alpha_G1, pk_alpha_G2);
            revocationPrivateKey = new CredentialRevocationPrivateKey(sk_x, sk_y);

            return new CredentialRevocationKeyPair(revocationPrivateKey, revocationPublicKey);
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_REVOCATION_KEY_FAIL, GDPCryptoConst.decode(""));
        }
    }
}
