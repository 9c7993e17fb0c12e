/*
 * Keeps EC and RSA keys in a KeyStore opened through the LunaProvider, mirrors each key into the
 * BaseKeyManager records, and writes the whole keystore back to one file after every change.
 * Construction loads that file, or creates it on first use. addKey and generateRandomKey store a
 * private key under a self-signed certificate and undo the base record if the keystore step fails.
 * Signing and ECIES first call loadKeyEntry, which fills four caches keyed by keyId once per id.
 * signRecoverable turns the provider's DER ECDSA output into a 65-byte recoverable signature,
 * while the ECIES methods hash an ECDH secret into an AES key and IV and run only when IS_JKS_TYPE
 * is set.
 */
package com.dalleria.omnione.core.key.extend.hsm;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.crypto.GDPCryptoHelperServer;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha512;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.key.extend.BaseKeyManager;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.zkp.util.generator.proof.PrimaryProofInitializer;
import com.rallelin.luna.provider.LunaCertificateX509;
import com.rallelin.luna.provider.LunaProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.SignatureException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPublicKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyAgreement;

import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x9.X9IntegerConverter;
import org.spongycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.ECPointUtil;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECNamedCurveSpec;
import org.spongycastle.math.ec.ECAlgorithms;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.Arrays;
import org.spongycastle.util.encoders.Hex;

import sun.security.x509.AlgorithmId;
import sun.security.x509.CertificateAlgorithmId;
import sun.security.x509.CertificateSerialNumber;
import sun.security.x509.CertificateValidity;
import sun.security.x509.CertificateVersion;
import sun.security.x509.CertificateX509Key;
import sun.security.x509.X500Name;
import sun.security.x509.X509CertImpl;
import sun.security.x509.X509CertInfo;

public class LunaKeyManager extends BaseKeyManager {

    /**
     * Static and public, so one value is shared by every instance. loadKeyStore reads it to pick
     * the keystore type, so it must be set before construction. The signing, key-agreement and
     * key-generation calls also read it to pick a provider string, and both ECIES methods and
     * deriveSharedSecret refuse to run while it is false.
     */
    public static boolean IS_JKS_TYPE = false ;

    private static final String defaultKeyType = "" ;
    private static final String defaultAlgorithm = "" ;
    private static final String defaultSignatureScheme = "";
    /**
     * The same password protects the keystore and every key entry: setKeyEntry writes entries with
     * it and getKey reads them back with it.
     */
    private char[] keyStorePassword = null ;
    /**
     * Holds the caller's path plus the suffix appended in loadKeyStore. Every store call
     * overwrites this one file with the whole keystore.
     */
    private String keyStorePath = "" ;
    private KeyStore keyStore = null;
    private static int instanceCounter = 0 ;
    /**
     * Read only when the keystore file does not exist yet. A non-numeric value makes
     * Integer.parseInt throw, and loadKeyStore reports that as
     * ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL. When it is null, slotNumber stays 0.
     */
    public static String LUNA_SERVER_SLOT = null ;
    private int slotNumber = 0 ;
    public static final String provider = "" ;
    public static final String keystoreProvider = "" ;
    /**
     * Only loadKeyEntry fills the four maps, and it fills them together. Only keyCache is checked
     * to decide whether an id is already loaded, so removing an id from keyCache alone forces the
     * next loadKeyEntry to refresh all four.
     */
    private final ConcurrentHashMap<String, Key> keyCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ECPublicKey> publicKeyCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, PrivateKey> privateKeyCache = new ConcurrentHashMap<>();
    private final ConcurrentHashMap<String, ECPoint> pointCache = new ConcurrentHashMap<>();

    /**
     * The base class gets the path as passed in, while loadKeyStore stores the suffixed path used
     * for every later file write.
     */
    public LunaKeyManager(String keyStorePath, char[] keyStorePassword) throws IWException {
        super(keyStorePath) ;
        loadKeyStore(keyStorePath, keyStorePassword);
    }

    private void loadKeyStore(String keyStorePath, char[] keyStorePassword) throws IWException {
        // Security.addProvider returns -1 and changes nothing when a provider of the same name is
        // already installed, so building several managers does not stack providers.
        Security.addProvider(new LunaProvider());
        System.setProperty(PrimaryProofInitializer.decrypt(""), PrimaryProofInitializer.decrypt(""));
        this.keyStorePath = keyStorePath + PrimaryProofInitializer.decrypt("");
        try{
            this.keyStorePassword = keyStorePassword ;
            if ( IS_JKS_TYPE ) {
                keyStore = KeyStore.getInstance("");
            } else {
                keyStore = KeyStore.getInstance("");
            }
            // On first use the keystore is loaded from the slot text instead of a file. It is then
            // stored at once, so the next construction takes the file branch.
            if ( !new File(this.keyStorePath).exists() ) {
                if ( LUNA_SERVER_SLOT != null ) slotNumber = Integer.parseInt(LUNA_SERVER_SLOT) ;
                // the keystore is initialised with the HSM slot number
                ByteArrayInputStream slotStream = new ByteArrayInputStream((PrimaryProofInitializer.decrypt("") + slotNumber).getBytes());
                keyStore.load(slotStream, this.keyStorePassword);
                GDPLogger.debug(PrimaryProofInitializer.decrypt(""));
                FileOutputStream fos = new FileOutputStream(new File(this.keyStorePath));
                keyStore.store(fos, this.keyStorePassword);
                fos.close();
            } else {
                // An existing file is loaded with the password argument, which is the same array
                // just stored in the field.
                FileInputStream fis = new FileInputStream(this.keyStorePath);
                keyStore.load(fis, keyStorePassword);
                GDPLogger.debug(PrimaryProofInitializer.decrypt(""));
                fis.close();
            }
        }catch(Exception any){
            // Any failure here is reported as ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, including a
            // missing provider, a wrong password or a bad slot number.
            any.printStackTrace();
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
        }
    }

    /**
     * The iwKey passed in is changed: its EosPrivateKey is replaced by a newly created one on the
     * same curve before the base class records it. The original key, still held in eosPriKey, is
     * converted to JCA form and written to the keystore under iwKey.getKeyId(). If any keystore
     * step throws, the base record is removed again and the error is rethrown as
     * ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL.
     */
    @Override
    public void addKey(IWKey iwKey) throws IWException {
        EosPrivateKey eosPriKey = iwKey.getEosPriKey();
        EosPrivateKey eosPrivateKey = new EosPrivateKey(eosPriKey.getCurveParam());
        iwKey.setEosPriKey(eosPrivateKey);
        super.addKey(iwKey);
        try {
            GDPCryptoHelperServer cryptoHelperServer = new GDPCryptoHelperServer();
            // Only SECP256_K1 maps to its own enum value; every other curve type is treated as
            // SECP256_R1.
            GDPCryptoHelperServer.CurveParamEnum paramEnum = eosPriKey.getCurveParam().getCurveParamType() == CurveParam.SECP256_K1 ? GDPCryptoHelperServer.CurveParamEnum.SECP256_K1 : GDPCryptoHelperServer.CurveParamEnum.SECP256_R1;
            EosPublicKey eosPublicKey = eosPriKey.getPublicKey();
            ECPrivateKey ecPriKey = cryptoHelperServer.eosPriKeyToECPriKeyV2(eosPriKey.getBytes(), paramEnum);
            ECPublicKey ecPublicKey = cryptoHelperServer.getEcPublicKeyV2(eosPublicKey.getBytes(), paramEnum);
            Date date = new Date();
            String timestamp = new SimpleDateFormat(PrimaryProofInitializer.decrypt("")).format(date);
            // The certificate lasts 1,000,000,000 ms after now, about 11.6 days.
            Date expiryDate = new Date(date.getTime() + (long) 1000000000);
            Random rnd = new Random();
            // The serial is the formatted timestamp with a random 0 to 99 appended as text. For
            // example, "123" followed by 7 gives 1237, and followed by 42 gives 12342. If the
            // pattern produces anything other than digits, the BigInteger constructor throws and
            // the key is rolled back.
            BigInteger serialNumber = new BigInteger(timestamp + Integer.toString(rnd.nextInt(100)));
            LunaCertificateX509 x509Certificate = LunaCertificateX509.SelfSign(new KeyPair(ecPublicKey, ecPriKey), PrimaryProofInitializer.decrypt(""), serialNumber, date, expiryDate);
            // verify throws when the self-signature does not check against ecPublicKey, which
            // sends control to the rollback below.
            x509Certificate.verify(ecPublicKey);
            LunaCertificateX509[] arrSslCertificates = new LunaCertificateX509[1];
            arrSslCertificates[0] = x509Certificate;
            keyStore.setKeyEntry(iwKey.getKeyId(), ecPriKey, keyStorePassword, arrSslCertificates);
            FileOutputStream fos = new FileOutputStream(new File(keyStorePath));
            keyStore.store(fos, this.keyStorePassword);
            fos.close();
            GDPLogger.debug(PrimaryProofInitializer.decrypt("") + iwKey.getKeyId() + PrimaryProofInitializer.decrypt(""));
        } catch ( Exception any ) {
            any.printStackTrace() ;
            // The base record is removed so it never holds an id that has no keystore entry.
            super.removeKey(iwKey.getKeyId());
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
        }
    }

    /**
     * Checks run in this order: unlocked, id not taken, then algType is one of SECP256k1,
     * SECP256r1 or RSA. Any failure throws before any state changes. Each branch builds the
     * provider KeyPair kp and records an IWKey in the base class. The shared tail then stores
     * kp.getPrivate() in the keystore under a self-signed certificate, and removes the base record
     * again if that step fails.
     */
    @Override
    public void generateRandomKey(String keyId, int algType) throws IWException {
        if (!isUnLock()) throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
        if (isExistKey(keyId)) throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_ALREADY_EXIST);
        if (algType != IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue() && algType != IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue() && algType != IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue())
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE);
        IWKey iwKey = null;
        EosPrivateKey eosPrivateKey = null;
        KeyPair kp = null;
        // For SECP256r1 a software EosPrivateKey is created, but the public key recorded in the
        // IWKey is replaced by the compressed public half of the pair generated through the
        // provider.
        if (algType == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue()) {
            eosPrivateKey = new EosPrivateKey(CurveParam.SECP256_R1);
            EosPublicKey eosPublicKey = eosPrivateKey.getPublicKey() ;
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("", "");
                keyPairGenerator.initialize(new ECGenParameterSpec(PrimaryProofInitializer.decrypt("")));
                kp = keyPairGenerator.generateKeyPair();
                // toCompressedBytes gives the 33-byte form, a 0x02 or 0x03 prefix plus the 32-byte
                // x coordinate, which is what EosPublicKey is built from.
                byte[] bytePubKey = toCompressedBytes(kp.getPublic()) ;
                eosPublicKey = new EosPublicKey(bytePubKey, EcTools.getCurveParam(CurveParam.SECP256_R1)) ;
            } catch ( Exception any ) {
                any.printStackTrace() ;
                throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
            }
            iwKey = new IWKey(keyId, algType, eosPublicKey, eosPrivateKey);
            System.out.println(PrimaryProofInitializer.decrypt("") + eosPublicKey);
            super.addKey(iwKey);
        } else if (algType == IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue()) {
            try {
                // This provider-generated 2048-bit pair is kp, the pair that the shared tail
                // self-signs and stores.
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", "");
                kpg.initialize(2048);
                kp = kpg.generateKeyPair();
            }catch(Exception any){
                any.printStackTrace();
                throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
            }

            try {
                KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA");
                kpg.initialize(1024);
                KeyPair keyMap = kpg.generateKeyPair();
                iwKey = new IWKey(keyId, algType, kp.getPublic(), keyMap.getPrivate());
                super.addKey(iwKey);
            } catch (NoSuchAlgorithmException ex) {
                ex.printStackTrace();
            }
        }else {
            // Any other accepted algType reaches this branch, so it handles SECP256k1 the same way
            // as the r1 branch but on the k1 curve.
            eosPrivateKey = new EosPrivateKey(CurveParam.SECP256_K1);
            EosPublicKey eosPublicKey = eosPrivateKey.getPublicKey() ;
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("", "");
                keyPairGenerator.initialize(new ECGenParameterSpec(PrimaryProofInitializer.decrypt("")));
                kp = keyPairGenerator.generateKeyPair();
                byte[] bytePubKey = toCompressedBytes(kp.getPublic()) ;
                eosPublicKey = new EosPublicKey(CurveParam.SECP256_K1, bytePubKey) ;
            } catch ( Exception any ) {
                any.printStackTrace() ;
                throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
            }
            iwKey = new IWKey(keyId, algType, eosPublicKey, eosPrivateKey);
            System.out.println(PrimaryProofInitializer.decrypt("") + eosPublicKey);
            super.addKey(iwKey);
        }
        // Shared by all three branches, so kp must be non-null here. The serial gets a random 0 to
        // 999,999 appended to the timestamp digits, and the certificate again lasts 1,000,000,000
        // ms.
        try {
            Date date = new Date();
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(PrimaryProofInitializer.decrypt(""));
            String certificateName = simpleDateFormat.format(date);
            Date expiryDate = new Date(date.getTime() + (long) 1000000000);
            Random rnd = new Random();
            BigInteger serialNumber = new BigInteger(certificateName + Integer.toString(rnd.nextInt(1000000)));
            LunaCertificateX509 x509Certificate = LunaCertificateX509.SelfSign(kp, PrimaryProofInitializer.decrypt(""), serialNumber, date, expiryDate);
            x509Certificate.verify(kp.getPublic());
            LunaCertificateX509[] arrSslCertificates = new LunaCertificateX509[1];
            arrSslCertificates[0] = x509Certificate;
            keyStore.setKeyEntry(keyId, kp.getPrivate(), keyStorePassword, arrSslCertificates);
            FileOutputStream fos = new FileOutputStream(new File(keyStorePath));
            keyStore.store(fos, this.keyStorePassword);
            fos.close();
            GDPLogger.debug(PrimaryProofInitializer.decrypt("") + keyId + PrimaryProofInitializer.decrypt(""));
        } catch ( Exception any ) {
            any.printStackTrace() ;
            // If the keystore step fails, the base record added above is removed so both stores
            // stay in step.
            super.removeKey(keyId);
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
        }
    }

    /**
     * The base record goes first; if that throws, the keystore is not touched. Only keyCache is
     * cleared, which is enough to make loadKeyEntry reload every cache for this id later.
     */
    @Override
    public void removeKey(String keyId) throws IWException {
        super.removeKey(keyId);
        keyCache.remove(keyId);
        try {
            // Deletes repeatedly until getKey finds no key for the alias, then writes the keystore
            // file once.
            while(keyStore.getKey(keyId, keyStorePassword)!= null) {
                GDPLogger.debug(PrimaryProofInitializer.decrypt(""));
                keyStore.deleteEntry(keyId);
            }
            FileOutputStream fos = new FileOutputStream(new File(keyStorePath)) ;
            keyStore.store(fos, keyStorePassword) ;
            fos.close();
        } catch ( Exception any ) {
            any.printStackTrace() ;
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, any);
        }
    }

    /**
     * A plain signature is the recoverable form with withEncode false.
     */
    @Override
    protected byte[] sign(String keyId, byte[] message) throws IWException {
        return sign(keyId, message, false);
    }

    /**
     * Always starts with bRetry false, so signRecoverable may retry once after an exception.
     */
    @Override
    protected byte[] sign(String keyId, byte[] message, boolean withEncode) throws IWException {
        return signRecoverable(keyId, message, false, withEncode);
    }

    public String getCurrentTime(String format) {
        // DateFormat.format accepts the Long millisecond count as a Number and formats it as a
        // date.
        return new SimpleDateFormat(format).format(System.currentTimeMillis());
    }

    /**
     * The 65-byte result is a header byte followed by 32-byte r and 32-byte s. It returns null
     * when the key is not cached as a PrivateKey or when no recovery id matches. On an exception
     * it drops keyCache for the id, so the next load rereads the keystore, and calls itself once
     * with bRetry true. A second failure returns null.
     */
    protected byte[] signRecoverable(String keyId, byte[] message, boolean bRetry, boolean withEncode) throws IWException{
        try {
            // Must run before the cache reads below, because it fills all four maps on the first
            // use of an id.
            this.loadKeyEntry(keyId);
            Key key = keyCache.get(keyId) ;
            PrivateKey pk = privateKeyCache.get(keyId) ;
            ECPoint ecPoint = pointCache.get(keyId) ;

            if ( key == null ) {
                GDPLogger.debug(PrimaryProofInitializer.decrypt("") + keyId + PrimaryProofInitializer.decrypt(""));
                return null;
            }

            if ( !(key instanceof PrivateKey) ) {
                GDPLogger.debug(PrimaryProofInitializer.decrypt("") + keyId + PrimaryProofInitializer.decrypt(""));
                return null;
            }

            // The curve is found by comparing the order of the cached public point's curve with
            // the secp256k1 order. Any other order is taken as secp256r1.
            int curveType = CurveParam.SECP256_K1 ;
            if ( ecPoint.getCurve().getOrder().equals(EcTools.getCurveParam(CurveParam.SECP256_K1).n()) ) {
                curveType = CurveParam.SECP256_K1 ;
            } else curveType = CurveParam.SECP256_R1 ;

            BigInteger[] binSig = null;

            /*
             * sign again until r and s have the expected lengths
             */
            while (true) {
                // Each pass signs again; the signature usually differs from pass to pass, which is
                // what lets the checks below choose a later attempt.
                binSig = null;

                Signature signature = Signature.getInstance(defaultSignatureScheme, IS_JKS_TYPE ? "" : "");
                signature.initSign(pk);
                signature.update(message) ;
                byte[] derBinSig = signature.sign();

                ByteArrayInputStream inStream = new ByteArrayInputStream(derBinSig);
                ASN1InputStream asn1 = new ASN1InputStream(inStream);
                ASN1Primitive primitive = asn1.readObject();

                if (!(primitive instanceof ASN1Sequence)) continue;//so repeat sign

                ASN1Sequence sequence = (ASN1Sequence) primitive;
                if (sequence.toArray().length != 2) continue;//so repeat sign

                ASN1Integer as0 = (ASN1Integer) sequence.toArray()[0].toASN1Primitive();
                ASN1Integer as1 = (ASN1Integer) sequence.toArray()[1].toASN1Primitive();
                BigInteger r = as0.getValue();
                BigInteger s = as1.getValue();

                // With withEncode, both r.toByteArray() and s.toByteArray() must be exactly 32
                // bytes. That means a bit length of 248 to 255, so the value has no sign byte and
                // no leading zero byte. Otherwise the loop signs again.
                if (withEncode) {
                    if (r.toByteArray().length != 32 || s.toByteArray().length != 32) continue;
                } else {
                    // Without withEncode, only one r is rejected: a 33-byte r whose sign byte is
                    // 0, whose next byte is 0xff, and whose byte after that has its top bit set.
                    boolean aWeirdR = r.toByteArray().length == 33 && r.toByteArray()[0] == 0 && r.toByteArray()[1] == (byte) 0xff && r.toByteArray()[2] < 0;
                    if (aWeirdR) continue;
                }
                binSig = new BigInteger[2];
                binSig[0] = r;
                binSig[1] = s;
                break;
            }
            if (binSig.length != 0) {
                BigInteger[] rs = binSig;
                BigInteger[] canonicalRs;
                // Example: if s equals n minus 5, it is above n/2 and becomes 5. An s at or below
                // halfCurveOrder is kept.
                BigInteger halfCurveOrder = EcTools.getCurveParam(curveType).halfCurveOrder();
                // use the low-S form of the signature
                if (rs[1].compareTo(halfCurveOrder) == 1) {
                    rs[1] = EcTools.getCurveParam(curveType).n().subtract(rs[1]);
                    canonicalRs = rs;
                } else {
                    canonicalRs = rs;
                }

                // messageHash is the e value that recoverRecoveryId uses, so it must be the same
                // digest the signature scheme applied to message.
                MessageDigest md = MessageDigest.getInstance("");
                byte[] messageHash = md.digest(message);
                //convert a byte[] into a byte[]with 33 fixed length.

                byte[] r = new byte[33];
                // toByteArray of a positive value below 2^256 has at most 33 bytes, and each value
                // is copied right-aligned. A 31-byte r lands at offset 2, and after byte 0 is
                // dropped below it becomes a 32-byte field starting with one zero byte.
                byte[] s = new byte[33];
                System.arraycopy(canonicalRs[0].toByteArray(), 0, r, r.length - canonicalRs[0].toByteArray().length, canonicalRs[0].toByteArray().length);
                System.arraycopy(canonicalRs[1].toByteArray(), 0, s, s.length - canonicalRs[1].toByteArray().length, canonicalRs[1].toByteArray().length);

                byte recoverId = -1;
                // The compressed encoding of the cached public point is compared with each
                // candidate key the signature recovers.
                if ((recoverId = recoverRecoveryId(r, s, messageHash, ecPoint.getEncoded(true), curveType)) < 0) {
                    GDPLogger.fatal(PrimaryProofInitializer.decrypt(""));
                    return null;
                }
                ByteBuffer buf = ByteBuffer.wrap(new byte[1 + 64]);
                // recoverId can only be 0 or 1 here, so the header is 31 or 32.
                int headerByte = recoverId + 27 + 4;
                GDPLogger.debug(PrimaryProofInitializer.decrypt("") + headerByte);
                buf.put((byte) headerByte);//Header byte: 27+4(compressed) + recId
                // Dropping byte 0 of each 33-byte array leaves exactly 32 bytes each, which fills
                // the 1 + 64 buffer.
                buf.put(Arrays.copyOfRange(r, 1, r.length));
                buf.put(Arrays.copyOfRange(s, 1, s.length));
                byte[] result = buf.array();
                GDPLogger.debug(PrimaryProofInitializer.decrypt("") + Hex.toHexString(result));
                return result;
            }
        } catch (Exception any) {
            // The retry rereads the entry from the keystore because keyCache no longer has the id.
            any.printStackTrace();
            keyCache.remove(keyId);
            if (!bRetry) {
                return signRecoverable(keyId, message, true, withEncode);
            }
            return null ;
        }
        return null;
    }

    /**
     * Fails fast when IS_JKS_TYPE is false, when the manager is locked, or when aesType is neither
     * AES128 nor AES256. The key material is the hash of sharedInfo concatenated with the ECDH
     * secret: SHA-256 for AES128 and SHA-512 for AES256.
     */
    @Override
    public byte[] getECIESEncryptBytes(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType) throws IWException {
        if ( !IS_JKS_TYPE ) throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES);
        if (!isUnLock()) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
        }
        if (aesType != AESType.AES128 && aesType != AESType.AES256) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_OUT_OF_RANGE_VALUE);
        }
        byte[] publicKeyBytes = Base58.decode(peerPublicKeyBase58);
        byte[] sharedSecret = null;
        byte[] keySharedInfo = null;
        byte[] derived = null;
        byte[] aesKey = null;
        byte[] aesIv = null;
        byte[] result = null;
        try {

            sharedSecret = deriveSharedSecret(publicKeyBytes,keyId);
            keySharedInfo = Arrays.concatenate(sharedInfo, sharedSecret);
            if (aesType == AESType.AES128) {
                Sha256 digest = Sha256.from(keySharedInfo);
                derived = digest.getBytes();
            } else {
                Sha512 digest = Sha512.from(keySharedInfo);
                derived = digest.getBytes();
            }
            GDPCryptoHelperClient cryptoHelperClient = new GDPCryptoHelperClient();
            int keyLength = 16;
            if ( aesType==AESType.AES256 ) keyLength = 32 ;
            // For AES128 the 32-byte SHA-256 gives key bytes 0 to 15 and IV bytes 16 to 31. For
            // AES256 the 64-byte SHA-512 gives key bytes 0 to 31 and IV bytes 32 to 47.
            aesKey = Arrays.copyOfRange(derived, 0, keyLength);
            aesIv = Arrays.copyOfRange(derived, keyLength, keyLength+16);
            result = cryptoHelperClient.encrypt(aesKey, aesIv, data);
        } catch ( InvalidKeyException any ) {
            // Only InvalidKeyException maps to the invalid-private-key code; every other
            // exception, including an IWException thrown inside the try, becomes
            // ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL.
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_INVALID_PRIVATE_KEY);
        } catch ( NoSuchAlgorithmException any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
        } catch ( NoSuchProviderException any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
        } catch ( Exception any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
        }
        if ( sharedSecret != null ) {
            // The secret and every derived buffer are zeroed before the ciphertext is returned. If
            // no secret was produced, control falls through to the final throw.
            Arrays.fill(sharedSecret, (byte) 0);
            if ( keySharedInfo != null ) Arrays.fill(keySharedInfo, (byte) 0);
            if ( derived != null ) Arrays.fill(derived, (byte) 0);
            if ( aesKey != null ) Arrays.fill(aesKey, (byte) 0);
            if ( aesIv != null ) Arrays.fill(aesIv, (byte) 0);
            if ( result != null ) return result ;
            else throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_AES_ENCRYPT_FAIL);
        }
        throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
    }

    /**
     * Repeats the encrypt method's checks and key and IV derivation, so a peer using the same
     * sharedInfo and the matching ECDH secret gets the same AES key and IV for decryption.
     */
    @Override
    public byte[] getECIESDecryptBytes(String keyId, byte[] sharedInfo, String peerPublicKeyBase58, byte[] data, AESType aesType) throws IWException {
        if ( !IS_JKS_TYPE ) throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES);
        if (!isUnLock()) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
        }
        if (aesType != AESType.AES128 && aesType != AESType.AES256) {
            throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_OUT_OF_RANGE_VALUE);
        }
        byte[] publicKeyBytes = Base58.decode(peerPublicKeyBase58);
        byte[] sharedSecret = null;
        byte[] keySharedInfo = null;
        byte[] derived = null;
        byte[] aesKey = null;
        byte[] aesIv = null;
        byte[] result = null;
        try {

            sharedSecret = deriveSharedSecret(publicKeyBytes,keyId);
            keySharedInfo = Arrays.concatenate(sharedInfo, sharedSecret);
            if (aesType == AESType.AES128) {
                Sha256 digest = Sha256.from(keySharedInfo);
                derived = digest.getBytes();
            } else {
                Sha512 digest = Sha512.from(keySharedInfo);
                derived = digest.getBytes();
            }
            GDPCryptoHelperClient cryptoHelperClient = new GDPCryptoHelperClient();
            int keyLength = 16;
            if ( aesType==AESType.AES256 ) keyLength = 32 ;
            aesKey = Arrays.copyOfRange(derived, 0, keyLength);
            aesIv = Arrays.copyOfRange(derived, keyLength, keyLength+16);
            // The error codes match the encrypt method, except that a null plaintext is reported
            // as ERR_CODE_KEYMANAGER_AES_DECRYPT_FAIL.
            result = cryptoHelperClient.decrypt(aesKey, aesIv, data);
        } catch ( InvalidKeyException any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_INVALID_PRIVATE_KEY);
        } catch ( NoSuchAlgorithmException any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
        } catch ( NoSuchProviderException any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
        } catch ( Exception any ) {
            any.printStackTrace(); throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
        }
        if ( sharedSecret != null ) {
            Arrays.fill(sharedSecret, (byte) 0);
            if ( keySharedInfo != null ) Arrays.fill(keySharedInfo, (byte) 0);
            if ( derived != null ) Arrays.fill(derived, (byte) 0);
            if ( aesKey != null ) Arrays.fill(aesKey, (byte) 0);
            if ( aesIv != null ) Arrays.fill(aesIv, (byte) 0);
            if ( result != null ) return result ;
            else throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_AES_DECRYPT_FAIL);
        }
        throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
    }

    /**
     * Issuer and subject are the same name, so the certificate is self-signed. It lasts 365 days,
     * which is 31,536,000,000 ms, and has a non-negative 64-bit random serial. The certificate is
     * signed twice: the first signing yields the algorithm id actually used, which is written back
     * into info before the final signing.
     */
    private X509Certificate createSelfSignedCert(PublicKey pub, PrivateKey priv) throws NoSuchProviderException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, IOException, CertificateException {
        String dn = PrimaryProofInitializer.decrypt("");
        int validity = 365 ;
        String algorithmName = "";
        X509CertInfo info = new X509CertInfo();
        Date from = new Date();
        // The long literals make the product long, so 365 days cannot overflow int arithmetic.
        Date to = new Date(from.getTime()+validity*1000L*24L*60L*60L);
        CertificateValidity interval = new CertificateValidity(from, to);
        BigInteger sn = new BigInteger(64, new SecureRandom());
        X500Name owner = new X500Name(dn);
        info.set(PrimaryProofInitializer.decrypt(""),interval);
        info.set(PrimaryProofInitializer.decrypt(""), new CertificateSerialNumber(sn));
        info.set(PrimaryProofInitializer.decrypt(""), owner);
        info.set(PrimaryProofInitializer.decrypt(""), owner);
        info.set(PrimaryProofInitializer.decrypt(""), new CertificateX509Key(pub));
        info.set(PrimaryProofInitializer.decrypt(""), new CertificateVersion(2));
        AlgorithmId algo = new AlgorithmId(AlgorithmId.MD5withRSA_oid);
        info.set(PrimaryProofInitializer.decrypt(""), new CertificateAlgorithmId(algo));
        X509CertImpl cert = new X509CertImpl(info);
        cert.sign(priv, algorithmName) ;
        AlgorithmId algo2 = (AlgorithmId) cert.get(PrimaryProofInitializer.decrypt(""));
        info.set(PrimaryProofInitializer.decrypt(""), algo2);
        cert = new X509CertImpl(info);
        cert.sign(priv, algorithmName);
        return cert ;
    }

    private KeyPair generateEcKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
        ECGenParameterSpec prime256v1 = new ECGenParameterSpec(PrimaryProofInitializer.decrypt(""));
        // The curve and provider are chosen the same way as for the signing and key-agreement
        // calls.
        KeyPairGenerator g = KeyPairGenerator.getInstance("", IS_JKS_TYPE ? "" : "");
        g.initialize(prime256v1);
        return g.genKeyPair();
    }

    /*
    Finds the recovery id whose recovered public key matches the given compressed key; -1 if none does.
    */
    private byte recoverRecoveryId(byte[] sigR, byte[] sigS, byte[] dataSha256, final byte[] compressedEcKey, int curveType) {
        // Standard ECDSA public-key recovery. Each candidate R has x equal to r, with prefix 0x02
        // for recoveryId 0 and 0x03 for recoveryId 1. The recovered key is Q = r⁻¹(sR − eG),
        // computed mod the curve order as (−e·r⁻¹)G + (s·r⁻¹)R. Only x equal to r is tried, never
        // r + n.
        ECNamedCurveParameterSpec x9ECParameters = null ;
        if ( curveType == CurveParam.SECP256_K1 ) x9ECParameters = ECNamedCurveTable.getParameterSpec(PrimaryProofInitializer.decrypt(""));
        else x9ECParameters = ECNamedCurveTable.getParameterSpec(PrimaryProofInitializer.decrypt(""));
        // Despite its name, this holds the curve order n from getN(), and all the modular
        // arithmetic below uses it.
        BigInteger prime = x9ECParameters.getN();
        for (int recoveryId = 0; recoveryId < 2; recoveryId++) {
            try {
                BigInteger r = new BigInteger(1, sigR);
                X9IntegerConverter x9 = new X9IntegerConverter();
                // Encodes r as a compressed point with a one-byte prefix followed by the curve's
                // field length in bytes. The prefix byte is overwritten next to choose the parity
                // of y.
                byte[] compEnc = x9.integerToBytes(r, 1 + x9.getByteLength(x9ECParameters.getCurve()));
                compEnc[0] = (byte) ((recoveryId & 1) == 1 ? 0x03 : 0x02);
                ECPoint R = x9ECParameters.getCurve().decodePoint(compEnc);
                // A valid R satisfies n·R equal to infinity. An r that is not on the curve makes
                // decodePoint throw instead, which the catch turns into trying the next id.
                if (!R.multiply(prime).isInfinity()) continue;
                BigInteger e = new BigInteger(1, dataSha256);
                BigInteger eInv = BigInteger.ZERO.subtract(e).mod(prime);
                BigInteger rInv = new BigInteger(1, sigR).modInverse(prime);
                BigInteger srInv = rInv.multiply(new BigInteger(1, sigS)).mod(prime);
                BigInteger eInvrInv = rInv.multiply(eInv).mod(prime);
                // sumOfTwoMultiplies computes eInvrInv·G + srInv·R in one pass, which is the
                // recovered public key.
                ECPoint q = ECAlgorithms.sumOfTwoMultiplies(x9ECParameters.getG(), eInvrInv, R, srInv);
                byte[] qBytes = q.getEncoded(true);
                GDPLogger.debug(PrimaryProofInitializer.decrypt("") + Hex.toHexString(qBytes));
                /* Compare the recovered key with the given compressed key */
                boolean matched = true;
                // Byte-by-byte comparison over the length of the given key; a 33-byte compressed
                // key checks the full encoding of q.
                int qi = 0;
                for (int k = 0; k < compressedEcKey.length; k++) {
                    if (qBytes[qi] != compressedEcKey[qi]) {
                        matched = false;
                        break;
                    }
                    qi++;
                }
                if (matched) {
                    return (byte) (0xFF & recoveryId);
                }
            } catch ( Exception any ) { any.printStackTrace(); }
        }
        return -1;
    }

    /**
     * Performs ECDH between the cached private key for keyId and the peer's public key bytes. It
     * returns null if the cache holds no PrivateKey for the id.
     */
    private byte[] deriveSharedSecret(byte[] publicKeyBytes, String keyId) throws Exception {
        if ( !IS_JKS_TYPE ) throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES);
        this.loadKeyEntry(keyId);
        Key ecPrivateKey = keyCache.get(keyId) ;
        ECPublicKey ecPublicKey = publicKeyCache.get(keyId) ;

        if ( ecPrivateKey == null ) {
            GDPLogger.debug(PrimaryProofInitializer.decrypt("") + keyId + PrimaryProofInitializer.decrypt(""));
            return null;
        }
        if ( !(ecPrivateKey instanceof PrivateKey) ) {
            GDPLogger.debug(PrimaryProofInitializer.decrypt("") + keyId + PrimaryProofInitializer.decrypt(""));
            return null;
        }
        KeyPair keyPair = new KeyPair(ecPublicKey, (PrivateKey)ecPrivateKey);
        KeyAgreement keyAgreement = KeyAgreement.getInstance(PrimaryProofInitializer.decrypt(""), IS_JKS_TYPE ? "" : "");
        keyAgreement.init(keyPair.getPrivate());
        // The peer key is decoded on the curve of this id's own public key, found by comparing its
        // order with the secp256k1 order.
        ECPublicKey tempPubKey = decodePublicKey(publicKeyBytes, ecPublicKey.getParams().getOrder().equals(EcTools.getCurveParam(CurveParam.SECP256_K1).n()) ? GDPCryptoHelperServer.CurveParamEnum.SECP256_K1 : GDPCryptoHelperServer.CurveParamEnum.SECP256_R1);
        keyAgreement.doPhase(tempPubKey, true);
        return keyAgreement.generateSecret();
    }

    /**
     * Turns the raw point bytes into a JCA ECPublicKey for the named curve. The spongycastle curve
     * only decodes the point, while the JCA parameters from AlgorithmParameters go into the key
     * spec.
     */
    private ECPublicKey decodePublicKey(byte[] publicKeyBytes, GDPCryptoHelperServer.CurveParamEnum paramEnum) throws Exception {
        AlgorithmParameters algorithmParameters = AlgorithmParameters.getInstance(PrimaryProofInitializer.decrypt(""), "");
        algorithmParameters.init(new ECGenParameterSpec(paramEnum.getValue()));
        ECParameterSpec params = algorithmParameters.getParameterSpec(ECParameterSpec.class);
        ECNamedCurveParameterSpec spec = ECNamedCurveTable.getParameterSpec(paramEnum.getValue());
        ECNamedCurveSpec namedCurveSpec = new ECNamedCurveSpec(paramEnum.getValue(), spec.getCurve(), spec.getG(), spec.getN());
        // ECPointUtil.decodePoint accepts both compressed and uncompressed encodings.
        java.security.spec.ECPoint point = ECPointUtil.decodePoint(namedCurveSpec.getCurve(), publicKeyBytes);
        ECPublicKeySpec keySpec = new ECPublicKeySpec(point, params);
        KeyFactory fact = KeyFactory.getInstance(PrimaryProofInitializer.decrypt(""), "");
        ECPublicKey pubKey = (ECPublicKey) fact.generatePublic(keySpec);
        return pubKey ;
    }

    /*
    Returns the compressed encoding of an EC public key.
     */
    private byte[] toCompressedBytes(PublicKey publicKey) {
        // Expects an EC key; pub is only assigned when publicKey is an ECPublicKey, and the calls
        // below use it.
        ECPublicKey pub = null ;
        if (publicKey instanceof ECPublicKey) pub = (ECPublicKey) publicKey ;
        // The JCA point is converted to a spongycastle ECPoint so getEncoded(true) can produce the
        // compressed form.
        ECPoint point = EC5Util.convertPoint(pub.getParams(), pub.getW(), false);
        return point.getEncoded(true);
    }

    /**
     * Runs only when keyCache lacks the id. It reads the private key, takes the public key from
     * the stored certificate, and fills all four caches. The entry must exist with a certificate
     * and an EC public key, as addKey and generateRandomKey store it, or the calls below throw.
     */
    private void loadKeyEntry(String keyId) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
        if ( !keyCache.containsKey(keyId) ) {
            GDPLogger.debug(PrimaryProofInitializer.decrypt("")+keyId) ;
            Key key = keyStore.getKey(keyId, keyStorePassword) ;
            keyCache.put(keyId, key) ;
            GDPLogger.debug(PrimaryProofInitializer.decrypt("")+keyId) ;
            GDPLogger.debug(PrimaryProofInitializer.decrypt("")+keyId) ;
            PublicKey publicKey = keyStore.getCertificate(keyId).getPublicKey() ;
            KeyPair kp = new KeyPair(publicKey, (PrivateKey) key) ;
            publicKey = kp.getPublic() ;
            GDPLogger.debug(PrimaryProofInitializer.decrypt("")+publicKey) ;
            GDPLogger.debug(PrimaryProofInitializer.decrypt("")+publicKey.getClass().getName()) ;
            ECPublicKey ecPublicKey = null ;
            if ( publicKey instanceof ECPublicKey ) ecPublicKey = (ECPublicKey) publicKey ;
            PrivateKey ecPrivateKey = kp.getPrivate() ;
            // The cached spongycastle point is what signRecoverable uses for curve detection and
            // for the compressed key compared during recovery.
            ECPoint ecPoint = EC5Util.convertPoint(ecPublicKey.getParams(), ecPublicKey.getW(), false);
            pointCache.put(keyId, ecPoint);
            publicKeyCache.put(keyId, ecPublicKey) ;
            privateKeyCache.put(keyId, ecPrivateKey) ;
        }
    }
}
