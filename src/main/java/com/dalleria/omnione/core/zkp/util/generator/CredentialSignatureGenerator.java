/*
 * Signs a credential on the issuer side. Both primary-signature methods compute Q = Z / (u ·
 * S^vPrime · ∏ R_i^m_i) mod n from the holder's commitment u, a random vPrime and each attribute's
 * base raised to its encoded value. They then take A as Q raised to the inverse of a random prime
 * e modulo p·q. The context variant also mixes in m2, a hash of the credential context and index,
 * which createNonRevocationCredentialSignature derives the same way as m2Bar. The non-revocation
 * method works on the BN254 pairing curve and needs the blinded secrets to carry Ur.
 */
package com.dalleria.omnione.core.zkp.util.generator;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.zkp.ZkpConstants;
import com.dalleria.omnione.core.zkp.data.CredentialPrimaryKeyPair;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.credential.CredentialValues;
import com.dalleria.omnione.core.zkp.data.credential.NonRevocationCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.PrimaryCredentialSignature;
import com.dalleria.omnione.core.zkp.data.credentialrequest.BlindedCredentialSecrets;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPrivateKey;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationKeyPair;
import com.dalleria.omnione.core.zkp.revoc.CredentialRevocationPublicKey;
import com.dalleria.omnione.core.zkp.revoc.RevocationPrivateKey;
import com.dalleria.omnione.core.zkp.revoc.WitnessSignature;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.revoc.data.PointG2;
import com.dalleria.omnione.core.zkp.revoc.utils.AMCLUtils;
import org.apache.milagro.amcl.BN254.BIG;
import org.apache.milagro.amcl.BN254.PAIR;
import org.apache.milagro.amcl.BN254.ROM;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.generator.text.MessageDecoder;

import java.math.BigInteger;
import java.util.Map;

public class CredentialSignatureGenerator {
    /**
     * Generates a primary credential signature.
     *
     * @param credentialPrimaryKeyPair The primary key pair of the credential.
     * @param values The credential values.
     * @param blindedCredentialSecrets The blinded credential secrets.
     * @return The generated primary credential signature.
     */
    public static PrimaryCredentialSignature createPrimaryCredentialSignature(CredentialPrimaryKeyPair credentialPrimaryKeyPair, CredentialValues values, BlindedCredentialSecrets blindedCredentialSecrets) {

        BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();
        BigInteger u = blindedCredentialSecrets.getU();

        BigInteger s = credentialPrimaryKeyPair.getPublicKey().getS();
        BigInteger z = credentialPrimaryKeyPair.getPublicKey().getZ();
        BigInteger n = credentialPrimaryKeyPair.getPublicKey().getN();

        Map<String, BigInteger> r = credentialPrimaryKeyPair.getPublicKey().getR();

        // e is a random prime from createRandomPrime, seeded with ZkpConstants.LARGE_E_START_VALUE
        // and the two other arguments as given. It must be coprime to p·q, otherwise modInverse
        // below throws ArithmeticException.
        BigInteger e = bigIntegerUtil.createRandomPrime(ZkpConstants.LARGE_E_START_VALUE, 119, 715);

        BigInteger pq = credentialPrimaryKeyPair.getPrivateKey().getP().multiply(credentialPrimaryKeyPair.getPrivateKey().getQ());
        // eInv satisfies e·eInv ≡ 1 mod p·q. It becomes the exponent that turns Q into A.
        BigInteger eInv = e.modInverse(pq);

        // setBit(2723) forces that bit on, so vPrime is always at least 2^2723.
        BigInteger vPrime = bigIntegerUtil.createRandomBigInteger(2723).setBit(2723);
        // Unlike the context variant, this product is not reduced here; the first loop pass
        // reduces it. With no attributes, the unreduced value goes straight to modInverse, which
        // still gives its inverse modulo n.
        BigInteger qModn = u.multiply(s.modPow(vPrime, n));
        Map<String, AttributeValue> attributes = values.getValues();

        for (String key : attributes.keySet()) {
            AttributeValue attr = attributes.get(key);
            // A key with no base in R makes r.get return null and throws NullPointerException.
            // This variant has no guard against that, unlike the context variant.
            qModn = qModn.multiply(r.get(key).modPow(attr.getEncoded(), n)).mod(n);
        }

        // Inverting modulo n requires the product to share no factor with n, otherwise
        // ArithmeticException is thrown. Multiplying by z then gives Q = z / product mod n.
        BigInteger Qmodn = qModn.modInverse(n);
        Qmodn = z.multiply(Qmodn).mod(n);
        // A = Q^eInv mod n. The constructor takes only A, e and vPrime, so Q is attached
        // separately through setQ.
        BigInteger a = Qmodn.modPow(eInv, n);
        PrimaryCredentialSignature primaryCredentialSignature = new PrimaryCredentialSignature(a, e, vPrime);
        primaryCredentialSignature.setQ(Qmodn);
        return primaryCredentialSignature;
    }

    /**
     * Generates a primary credential signature with additional context information.
     *
     * @param credCtext The credential context.
     * @param index The index of the credential.
     * @param keyPair The primary key pair of the credential.
     * @param values The credential values.
     * @param blindedSecrets The blinded credential secrets.
     * @return The generated primary credential signature with context.
     * @throws ZkpException If an error occurs during signature generation.
     */
    public static PrimaryCredentialSignature createPrimaryCredentialSignature(String credCtext, int index, CredentialPrimaryKeyPair keyPair, CredentialValues values, BlindedCredentialSecrets blindedSecrets) throws ZkpException {

        CredentialPrimaryPublicKey primaryPublicKey = keyPair.getPublicKey();
        CredentialPrimaryPrivateKey primaryPrivateKey = keyPair.getPrivateKey();

        BigInteger u = blindedSecrets.getU();
        BigInteger s = primaryPublicKey.getS();
        BigInteger z = primaryPublicKey.getZ();
        BigInteger n = primaryPublicKey.getN();
        Map<String, BigInteger> r = primaryPublicKey.getR();

        BigIntegerUtil bigIntegerUtil = new BigIntegerUtil();

        BigInteger vPrime = bigIntegerUtil.createRandomBigInteger(2723).setBit(2723);


        BigInteger e = bigIntegerUtil.createRandomPrime(ZkpConstants.LARGE_E_START_VALUE, 119, 715);
        // Here the product is reduced at once, so every later multiplication stays below n² before
        // its mod.
        BigInteger qModn = u.multiply(s.modPow(vPrime, n)).mod(n);

        //Adding m2 contribution to signature
        BigInteger m2 = hashStringPair(credCtext, String.valueOf(index));
        // m2 depends only on credCtext and index, so signing the same pair twice gives the same
        // m2. Its base is Rctxt rather than an entry of R.
        qModn = qModn.multiply(primaryPublicKey.getRctxt().modPow(m2, n)).mod(n);
        Map<String, AttributeValue> attributes = values.getValues();

        for (String key : attributes.keySet()) {
            AttributeValue attr = attributes.get(key);

            // A missing base in R or a null attribute value stops signing with a ZkpException
            // whose message includes the key. This check runs before any exponentiation for that
            // key.
            if ((r.get(key) == null) || (attr == null)) {
                throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_PRIMARY_CREDENTIAL_FAIL, MessageDecoder.decode("") + key + MessageDecoder.decode(""));
            }

            qModn = qModn.multiply(r.get(key).modPow(attr.getEncoded(), n)).mod(n);
        }

        BigInteger Qmodn = qModn.modInverse(n);
        Qmodn = z.multiply(Qmodn).mod(n);

        // The exponent is e's inverse modulo p·q, the same as eInv in the first variant, computed
        // inline here.
        BigInteger a = Qmodn.modPow(e.modInverse(primaryPrivateKey.getP().multiply(primaryPrivateKey.getQ())), n);

        PrimaryCredentialSignature primaryCredentialSignature = new PrimaryCredentialSignature(a, e, vPrime);
        primaryCredentialSignature.setQ(Qmodn);
        // m2 is stored on the signature, which the first variant does not do.
        primaryCredentialSignature.setM2(m2);

        return primaryCredentialSignature;
    }

    /**
     * Hashes a pair of values into a big integer hash.
     *
     * @param cidx The first value in the hash pair.
     * @param uidx The second value in the hash pair.
     * @return The big integer hash of the hashed values.
     * @throws ZkpException If an error occurs during the hash calculation.
     */
    private static BigInteger hashStringPair(String cidx, String uidx) throws ZkpException {
        try {
            // Each string is hashed separately with SHA-256. The index is hashed as its decimal
            // text, so index 7 contributes the digest of "7".
            byte[] cbytes = Sha256.from(cidx.getBytes()).getBytes();
            byte[] ubytes = Sha256.from(uidx.getBytes()).getBytes();
            // Both digests pass through AMCLUtils.reverse and are joined with the context digest
            // first and the index digest second. Swapping them would change the result, and with
            // it m2 and m2Bar.
            cbytes = AMCLUtils.reverse(cbytes);
            ubytes = AMCLUtils.reverse(ubytes);
            byte[] chal = new byte[cbytes.length + ubytes.length];
            System.arraycopy(cbytes, 0, chal, 0, cbytes.length);
            System.arraycopy(ubytes, 0, chal, cbytes.length, ubytes.length);
            // BigIntegerUtil.getHash turns the joined bytes into the returned value. Any failure
            // in this block becomes a context-generation ZkpException.
            return BigIntegerUtil.getHash(chal);
        } catch (Exception e) {
            throw new ZkpException(ZkpErrorCode.OMNI_ERROR_ZKP_ISSUER_GENERATE_CREDENTIAL_CONTEXT_FAIL);
        }
    }


    /**
     * Creates a non-revocation credential signature.
     *
     * @param credCtext The credential context.
     * @param index The index of the credential.
     * @param keyPair The revocation key pair of the credential.
     * @param revocationPrivateKey The revocation private key.
     * @param blindedSecrets The blinded credential secrets.
     * @return The generated non-revocation credential signature.
     * @throws ZkpException If an error occurs during signature generation.
     */
    public static NonRevocationCredentialSignature createNonRevocationCredentialSignature(String credCtext, int index, CredentialRevocationKeyPair keyPair, RevocationPrivateKey revocationPrivateKey, BlindedCredentialSecrets blindedSecrets) throws ZkpException {

        GroupOrderElement v = new GroupOrderElement();
        GroupOrderElement e = new GroupOrderElement();
        GroupOrderElement m2Bar = new GroupOrderElement();

        BigInteger bn = hashStringPair(credCtext, String.valueOf(index));
        // m2Bar comes from the same hash as m2 in the primary signature. It is converted to
        // unsigned bytes and then to a curve-order element.
        m2Bar.setBn(GroupOrderElement.from_bytes(BigIntegerUtil.asUnsignedByteArray(bn)));

        PointG1 wit = new PointG1();
        // The index becomes a scalar through transform_i32_to_array_of_i8. The same conversion is
        // repeated for indy2 and indy3, so all three agree.
        BIG indy = GroupOrderElement.from_bytes(AMCLUtils.transform_i32_to_array_of_i8(index));
        BIG curveOrder = new BIG(ROM.CURVE_Order);


        // wit is g multiplied by gamma^index, with the power taken modulo the BN254 curve order.
        BIG powmod = revocationPrivateKey.getGamma().getBn().powmod(indy, curveOrder);
        // g is copied into wit's own point rather than shared, so the public key's g is not
        // changed.
        wit.getPoint().copy(keyPair.getPublicKey().getG().getPoint());
        wit.setPoint(PAIR.G1mul(wit.getPoint(), powmod));

        CredentialRevocationPublicKey pk = keyPair.getPublicKey();
        PointG1 a = new PointG1();
        // a starts as a copy of h0 because the add calls below change the point in place. Without
        // the copy, the public key's h0 would be modified.
        a.getPoint().copy(pk.getH0().getPoint());

        a.getPoint().add(PAIR.G1mul(pk.getH1().getPoint(), m2Bar.getBn()));

        GroupOrderElement sk = new GroupOrderElement();
        sk.getBn().copy(keyPair.getPrivateKey().getX().getBn());
        // Ur must be present. When BlindedSecretsGenerator ran with revocation disabled it is
        // null, and this line throws NullPointerException.
        a.getPoint().add(blindedSecrets.getUr().getPoint());

        a.getPoint().add(wit.getPoint());

        // a now holds h0 + m2Bar·h1 + Ur + wit + v·h2, with the curve group written additively.
        a.getPoint().add(PAIR.G1mul(pk.getH2().getPoint(), v.getBn()));

        // r is x + e, combined through add_mod. invmodp then replaces it in place with its inverse
        // modulo the curve order, so the final a is the sum above scaled by 1/(x + e).
        BIG r = sk.add_mod(e.getBn());
        r.invmodp(new BIG(ROM.CURVE_Order));

        a.setPoint(PAIR.G1mul(a.getPoint(), r));

        PointG2 witness = new PointG2();
        BIG indy2 = GroupOrderElement.from_bytes(AMCLUtils.transform_i32_to_array_of_i8(index));
        GroupOrderElement r2 = revocationPrivateKey.getGamma();

        GroupOrderElement sk2 = new GroupOrderElement();
        sk2.getBn().copy(keyPair.getPrivateKey().getSk().getBn());

        PointG2 pointG2 = keyPair.getPublicKey().getGDash();

        BIG powmod2 = r2.getBn().powmod(indy2, new BIG(ROM.CURVE_Order));
        // The G2 witness uses a different private scalar, getSk. It computes witness = gDash ·
        // 1/(sk + gamma^index) modulo the curve order.
        BIG r3 = sk2.add_mod(powmod2);
        r3.invmodp(new BIG(ROM.CURVE_Order));
        witness.setPoint(PAIR.G2mul(pointG2.getPoint(), r3));
        PointG2 uI = keyPair.getPublicKey().getU();
        BIG indy3 = GroupOrderElement.from_bytes(AMCLUtils.transform_i32_to_array_of_i8(index));

        BIG powmod1 = r2.getBn().powmod(indy3, new BIG(ROM.CURVE_Order));
        PointG2 pointG21 = new PointG2();
        // pointG21 = u · gamma^index in G2. Together with witness and wit, it forms the
        // WitnessSignature.
        pointG21.setPoint(PAIR.G2mul(uI.getPoint(), powmod1));
        WitnessSignature witnessSignature = new WitnessSignature(witness, pointG21, wit);

        // The result carries the same v, e and m2Bar instances used above, together with wit and
        // the index.
        return new NonRevocationCredentialSignature(a, e, v, witnessSignature, wit, index, m2Bar);
    }
}
