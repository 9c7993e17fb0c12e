/*
 * Presents a certificate stored on a cryptographic token as a standard X509Certificate. Each
 * instance pairs a parsed ASN.1 certificate, which answers all field queries, with the token
 * object that holds the same encoding, which handles handle, persistence, fingerprint and deletion
 * calls. Instances come from one of three routes: constructors that store a DER encoding on a
 * slot, constructors or locate methods that wrap an object already on the token, or SelfSign,
 * which builds, signs and stores a new certificate. Token work always borrows a session from
 * LunaSessionManager and frees it in a finally block. verify keeps the outcome of its last check
 * in instance fields.
 */
package com.rallelin.luna.provider;

import com.rallelin.luna.LunaAPI;
import com.rallelin.luna.LunaSession;
import com.rallelin.luna.LunaSessionManager;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.LunaTokenObject;
import com.rallelin.luna.X509.AsnAlgorithmIdentifier;
import com.rallelin.luna.X509.AsnAlgorithmIdentifierParametersRSAandPSS;
import com.rallelin.luna.X509.AsnAlgorithmIdentifierRSAandPSS;
import com.rallelin.luna.X509.AsnBase;
import com.rallelin.luna.X509.AsnBitString;
import com.rallelin.luna.X509.AsnCertificate;
import com.rallelin.luna.X509.AsnInteger;
import com.rallelin.luna.X509.AsnName;
import com.rallelin.luna.X509.AsnNull;
import com.rallelin.luna.X509.AsnOID;
import com.rallelin.luna.X509.AsnTBSCertificate;
import com.rallelin.luna.X509.AsnX509Extension;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.key.LunaKey;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.ref.SoftReference;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.security.interfaces.DSAPublicKey;
import java.security.interfaces.ECPublicKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidParameterSpecException;
import java.security.spec.PSSParameterSpec;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.security.auth.x500.X500Principal;

/**
 * Combines the JCA certificate contract with the token-object operations of LunaCertificate. Query
 * methods read only the parsed copy in mCert, while operations such as persistence, destruction
 * and handle lookup go to mObject.
 */
public class LunaCertificateX509 
	extends X509Certificate 
	implements LunaCertificate {
	
	static final long serialVersionUID = 0L;
        /**
         * The token object holding the certificate. Token operations use it after construction.
         */
        private final transient LunaTokenObject mObject;
        /**
         * The parsed certificate. All X509Certificate getters read from it and never from the
         * token, so the token is queried only once, in the constructor that wraps an existing
         * object.
         */
        private final transient AsnCertificate mCert;
        /**
         * Key used in the last completed verify call. Together with cachedResult and
         * cachedSigProvider, it lets a repeat call with an equal key and provider return or throw
         * without verifying again.
         */
        private PublicKey cachedKey;
        /**
         * Outcome of the last signature check. It is only meaningful when cachedKey is non-null.
         */
        private boolean cachedResult;
        /**
         * Provider name used in the last verify call, after null has been mapped to
         * "LunaProvider".
         */
        private String cachedSigProvider;
        
        private static final Map<CertKey, SoftReference<LunaCertificateX509>> cachedCerts;
        
        static {
            cachedCerts = new HashMap<CertKey, SoftReference<LunaCertificateX509>>();
        }
        
        private static class CertKey {
            private final byte[] fingerprint;
            private final int hash;
            
            CertKey(byte[] fingerprint) {
                this.fingerprint = fingerprint;
                this.hash = new BigInteger(fingerprint).hashCode();
            }
            
            public boolean equals(Object that) {
                if (this == that) return true;
                if (!(that instanceof CertKey)) return false;
                
                return Arrays.equals(this.fingerprint, ((CertKey)that).fingerprint);
            }
            
            public int hashCode() {
                return this.hash;
            }
        }
	/*
         * Stores the certificate on the default slot.
         */
	public LunaCertificateX509(X509Certificate cert) throws CertificateEncodingException {
                // getEncoded gives the DER bytes, which the byte-array constructor parses and
                // stores.
                this(cert.getEncoded(), LunaSlotManager.getInstance().getDefaultSlot());
        }

        public LunaCertificateX509(X509Certificate cert, int slot) throws CertificateEncodingException {
                // Same as the constructor above, but stores on the given slot instead of the
                // default slot.
                this(cert.getEncoded(), slot);
	}
        
        /*
         * Stores the certificate on the default slot.
         */
        public LunaCertificateX509(byte[] certEncoding) {
            this(certEncoding, LunaSlotManager.getInstance().getDefaultSlot());
        }
        
        public LunaCertificateX509(byte[] certEncoding, int slot) {
            // The encoding is parsed first, so a malformed input fails here before any session is
            // taken or anything is written to the token.
            mCert = new AsnCertificate(certEncoding);
            
            // Go ahead and store the cert on the token
            byte[] derSubject = mCert.GetTbsCertificate().GetSubjectDN().getEncoded();
            // Subject, issuer and serial number are passed to the token separately, as DER,
            // alongside the full encoding.
            byte[] derIssuer = mCert.GetTbsCertificate().GetIssuerDN().getEncoded();
            // The serial number is wrapped in an AsnInteger so it is sent in its DER integer form
            // rather than as raw BigInteger bytes.
            byte[] derSN = new AsnInteger(mCert.GetTbsCertificate().GetSerialNumber()).getEncoded();
            
            LunaAPI lapi = LunaSlotManager.getInstance().getLunaAPI();
            // The session is borrowed for the store call only. The finally block returns it even
            // when StoreCertificate or the lookup throws.
            LunaSession hSession = LunaSessionManager.getSession(slot);
            try {
            	// Every call to this constructor stores a new certificate object on the slot. The
            	// handle it returns is used right away to locate that object.
            	int handle = lapi.StoreCertificate(
                        hSession.GetSessionHandle(),
                        derSubject, derIssuer, derSN,
                        mCert.getEncoded());
            	
            	mObject = LunaTokenObject.LocateObjectByHandle(handle, slot);
            }
            finally {
            	hSession.Free();
            }
        }
        
        // Wraps a certificate object already present on the token
        protected LunaCertificateX509 (LunaTokenObject object) {
            // Only an initialized object is accepted. A null or uninitialized object raises
            // LunaException instead of leaving the final fields unset.
            if (object != null && object.isInitialized()) {
                mObject = object;
                // The certificate bytes are read from the object's value attribute and parsed, so
                // each wrap costs one token read.
                byte[] encoded = mObject.GetLargeAttribute(LunaAPI.CKA_VALUE);
                mCert = new AsnCertificate(encoded);
            } else
                throw new LunaException("Invalid token object");
        }
        
        /**
         * Used when the caller already has both the stored object and its parsed form, as SelfSign
         * does, so the encoding is not read back from the token.
         */
        protected LunaCertificateX509 (LunaTokenObject obj, AsnCertificate cert) {
            mObject = obj;
            mCert = cert;
        }
        
        /*
         * Signs and stores the certificate on the default slot.
         */
        public static LunaCertificateX509 SelfSign(String algorithm, KeyPair kp,
                String subject, BigInteger serialNumber, Date notBefore, Date notAfter, 
                int pssSaltValue) 
        throws InvalidKeyException, CertificateEncodingException {
            // Delegates to the slot-taking overload with the default slot. pssSaltValue matters
            // only for the RSA "andMGF1" algorithms.
            return SelfSign(algorithm, kp, subject, serialNumber, notBefore, notAfter, 
                pssSaltValue, LunaSlotManager.getInstance().getDefaultSlot());
        }
        
        /**
         * Chooses a signature algorithm from the public key's type. It then builds a TBS
         * certificate whose issuer and subject are both the given subject, signs it with the
         * private key, assembles the full certificate and stores it on the slot. The key type
         * decides which algorithm names are accepted. An unsupported name or key type raises
         * SignatureException, which the outer catch turns into CertificateEncodingException.
         */
        public static LunaCertificateX509 SelfSign(String algorithm, KeyPair kp,
                String subject, BigInteger serialNumber, Date notBefore, Date notAfter, 
                int pssSaltValue, int slot) 
        throws InvalidKeyException, CertificateEncodingException {
            
            
            PublicKey pub = kp.getPublic();
            PrivateKey priv = kp.getPrivate();
            
            AsnAlgorithmIdentifier sigAlgId = null;
            AsnTBSCertificate tbsCert = null;
            byte[] signature;
            try {
                AsnBase parameters;
                Signature sig;
                
                // For RSA keys, the algorithm name picks the encoding of the AlgorithmIdentifier
                // parameters: NULL for PKCS #1 v1.5 names, and PSS parameters carrying the hash
                // and salt for names ending in "andMGF1".
                if (pub instanceof RSAPublicKey) {
                    try {
                        // A null algorithm with an RSA key defaults to SHA-1 with PKCS #1 v1.5
                        // padding.
                        if (algorithm == null)
                            algorithm = "SHA1withRSA";
                        if ("SHA1withRSA".equals(algorithm) 
                                || "SHA224withRSA".equals(algorithm)
                                || "SHA256withRSA".equals(algorithm)
                                || "SHA384withRSA".equals(algorithm)
                                || "SHA512withRSA".equals(algorithm)) {
                            parameters = new AsnNull();
                        } 
                        else if (algorithm.equals("SHA1withRSAandMGF1"))
                            parameters = new AsnAlgorithmIdentifierParametersRSAandPSS("SHA1", pssSaltValue);
                        else if (algorithm.equals("SHA224withRSAandMGF1"))
                            parameters = new AsnAlgorithmIdentifierParametersRSAandPSS("SHA224", pssSaltValue);
                        else if (algorithm.equals("SHA256withRSAandMGF1"))
                            parameters = new AsnAlgorithmIdentifierParametersRSAandPSS("SHA256", pssSaltValue);
                        else if (algorithm.equals("SHA384withRSAandMGF1"))
                            parameters = new AsnAlgorithmIdentifierParametersRSAandPSS("SHA384", pssSaltValue);
                        else if (algorithm.equals("SHA512withRSAandMGF1"))
                            parameters = new AsnAlgorithmIdentifierParametersRSAandPSS("SHA512", pssSaltValue);
                        else
                            throw new SignatureException("Invalid RSA algorithm (" + algorithm + ")");
                        
                        // The same identifier object goes into both the TBS certificate and the
                        // outer certificate, so the two copies match.
                        sigAlgId = AsnAlgorithmIdentifier.GetInstance(algorithm, parameters);
                        
                        // Signing always uses LunaProvider, so the private key has to be one that
                        // provider accepts.
                        sig = Signature.getInstance(algorithm, LunaProvider.getInstance());
                        
                        // Only PSS algorithms carry a salt. The signer's salt is made to match the
                        // value written into the identifier, or the signature would not check
                        // against the certificate's own parameters.
                        if (!(parameters instanceof AsnNull)) {
                            PSSParameterSpec spec = sig.getParameters().getParameterSpec(PSSParameterSpec.class);
                            
                            if (spec.getSaltLength() != pssSaltValue) {
                                // PSSParameterSpec is immutable, so a new spec is built that
                                // copies every field except the salt.
                                PSSParameterSpec newSpec = new PSSParameterSpec(
                                    spec.getDigestAlgorithm(),
                                    spec.getMGFAlgorithm(),
                                    spec.getMGFParameters(),
                                    pssSaltValue,
                                    spec.getTrailerField());
                                sig.setParameter(newSpec);
                            }                        
                        }
                    } 
                    catch (InvalidAlgorithmParameterException iapex) {
                        // Parameter problems become SignatureException here, so the outer catch
                        // reports them as CertificateEncodingException.
                        throw new SignatureException("Invalid algorithm parameter for algorithm " + algorithm, iapex);
                    }
                    catch (InvalidParameterSpecException ipsex) {
                        throw new SignatureException("Error getting parameter spec from signature object", ipsex);
                    }
                }
                else if (pub instanceof DSAPublicKey)  {
                    // DSA accepts only SHA1withDSA. A null algorithm is allowed and also means
                    // SHA1withDSA.
                    if (algorithm != null) {
                        if (!algorithm.equals("SHA1withDSA"))
                            throw new SignatureException("Invalid DSA algorithm (" + algorithm + ")");
                    }
                    sigAlgId = AsnAlgorithmIdentifier.GetInstance("SHA1withDSA", new AsnNull());
                    sig = Signature.getInstance("SHA1withDSA", LunaProvider.getInstance());

                }
                else if (pub instanceof ECPublicKey)  {
                    // EC keys have no default. A null algorithm fails every equals check and ends
                    // in "Invalid ECDSA algorithm (null)". SHA256withEDDSA is accepted here
                    // because Edwards keys are also reached through the ECPublicKey branch.
                    if ("SHA1withECDSA".equals(algorithm) 
                            || "SHA224withECDSA".equals(algorithm)
                            || "SHA256withECDSA".equals(algorithm)
                            || "SHA384withECDSA".equals(algorithm)
                            || "SHA512withECDSA".equals(algorithm)
                            || "SHA256withEDDSA".equals(algorithm)) {
                        sigAlgId = AsnAlgorithmIdentifier.GetInstance(algorithm, new AsnNull());
                        sig = Signature.getInstance(algorithm, LunaProvider.getInstance());
                    }
                    else 
                        throw new SignatureException("Invalid ECDSA algorithm (" + algorithm + ")");
                }
                else
                    throw new SignatureException("Invalid algorithm (" + algorithm + ")");

                // The subject string is passed as both issuer and subject, which is what makes the
                // certificate self-signed.
                tbsCert = new AsnTBSCertificate(kp.getPublic(), sigAlgId, subject, 
                        subject, serialNumber, notBefore, notAfter);
                
                // The DER form of the TBS certificate is exactly what is signed. verify later
                // feeds the same encoding back in.
                byte[] tbsCertEncoding = tbsCert.getEncoded(); // der
                
                // Sign the TBSCertificate
                sig.initSign(priv);
                sig.update(tbsCertEncoding);
                signature = sig.sign();
            }
            catch (NoSuchAlgorithmException nsaex) {
                // A missing algorithm in the provider is reported as a key problem. An
                // InvalidKeyException from initSign is not caught and reaches the caller
                // unchanged.
                throw new InvalidKeyException("Couldn't sign with key " + priv.getClass().getName(), nsaex);
            } 
            catch (SignatureException sex) {
                throw new CertificateEncodingException("Problem encoding signature", sex);
            }
            
            

            // The bit length is the byte count times eight, so there are no unused bits; a
            // 256-byte RSA-2048 signature becomes a 2048-bit string.
            AsnBitString sigBitString = new AsnBitString(signature, signature.length * 8);
            AsnCertificate cert = new AsnCertificate(tbsCert, sigAlgId, sigBitString);
            LunaAPI lapi = LunaSlotManager.getInstance().getLunaAPI();
            
	    // The subject is encoded once and used for both the subject and issuer arguments, matching
	    // the TBS built above.
	    byte[] encodedSubject = new AsnName(subject).getEncoded();
            int hCert;
	    // The session is held only for the store call and freed in finally, even if storing fails.
	    LunaSession hSession = LunaSessionManager.getSession(slot);
	    try {
	        hCert = lapi.StoreCertificate(hSession.GetSessionHandle(), encodedSubject, encodedSubject, 
                    new AsnInteger(serialNumber).getEncoded(), cert.getEncoded());
	    }
	    finally {
		hSession.Free();
	    }
            // The parsed certificate already in memory is handed over with the located object, so
            // the new certificate is not read back from the token.
            return new LunaCertificateX509(LunaTokenObject.LocateObjectByHandle(hCert, slot), cert);
        }
        
        /**
         * Signs and stores the certificate on the default slot.
         */
        public static LunaCertificateX509 SelfSign(KeyPair kp, 
                String subject, 
                BigInteger serialNumber,
                Date notBefore, 
                Date notAfter) 
            throws InvalidKeyException, CertificateEncodingException {
            // Picks the default algorithm for the key type and stores on the default slot.
            return SelfSign(kp, subject, serialNumber, notBefore, notAfter,
                LunaSlotManager.getInstance().getDefaultSlot());
        }
        
        
        /**
         * Maps the key type to a default algorithm and passes a salt of 0. That salt has no
         * effect, because none of the chosen names is an "andMGF1" PSS algorithm. Key types other
         * than RSA, DSA and EC raise InvalidKeyException before anything is signed.
         */
        public static LunaCertificateX509 SelfSign(KeyPair kp, 
                String subject, 
                BigInteger serialNumber,
                Date notBefore, 
                Date notAfter, int slot) 
            throws InvalidKeyException, CertificateEncodingException {
            String sigAlg = null;
            
            PublicKey pub = kp.getPublic();
            if (pub instanceof RSAPublicKey) {
                // RSA keys default to SHA-256 with PKCS #1 v1.5 padding, not the SHA-1 default
                // that the algorithm-taking overload applies to null.
                sigAlg = "SHA256withRSA";
                return SelfSign(sigAlg, kp, subject, serialNumber, notBefore, notAfter, 0, slot);
            }
            else if (pub instanceof DSAPublicKey) { 
                sigAlg = "SHA1withDSA";
                return SelfSign(sigAlg, kp, subject, serialNumber, notBefore, notAfter, 0, slot);
            }
            else if (pub instanceof ECPublicKey) {
                // vendor-defined key type for Edwards/Montgomery curve keys
                if (pub instanceof LunaKey && ((LunaKey)pub).getKeyType() == LunaAPI.CKK_EC_EDWARDS)
                    sigAlg = "SHA256withEDDSA";
                else
                    sigAlg = "SHA256withECDSA";
                // The EdDSA or ECDSA name chosen above must be in the list that the EC branch of
                // the main SelfSign accepts.
                return SelfSign(sigAlg, kp, subject, serialNumber, notBefore, notAfter, 0, slot);
            } 
            else {
                throw new InvalidKeyException("Invalid key pair algorithm: " + pub.getAlgorithm());
            }
        }        
        
        public static LunaCertificateX509 LocateCertByAlias(String alias) {
            // Searches the default slot.
            return LocateCertByAlias(alias, LunaSlotManager.getInstance().getDefaultSlot());
        }
        
        /**
         * Returns null when no object has the alias. The object's class is not checked here,
         * unlike the OUID and handle lookups.
         */
        public static LunaCertificateX509 LocateCertByAlias(String alias, int slot) {
            LunaCertificateX509 cert = null;
            LunaTokenObject obj = LunaTokenObject.LocateCertByAlias(alias, slot);
            
            if (obj != null) {
                cert = getCachedCert(obj);
            }
            
            return cert;
        }
        
        /**
         * Searches the default slot and returns null both when no object has the OUID and when the
         * object found is not a certificate.
         */
        public static LunaCertificateX509 LocateCertByOUID(byte[] ouid) {
            LunaCertificateX509 cert = null;
            LunaTokenObject obj = LunaTokenObject.LocateObjectByOUID(ouid, LunaSlotManager.getInstance().getDefaultSlot());
            
            if (obj != null) {
                // Element 0 of the returned array is compared with the certificate object class.
                // Other object classes yield null rather than an exception.
                long[] classAndType = obj.GetClassAndType();
                if (classAndType[0] == LunaAPI.CKO_CERTIFICATE) {
                    cert = getCachedCert(obj);
                }
            }
            
            return cert;
        }
        
        /**
         * Same as the default-slot version, but searches the given slot.
         */
        public static LunaCertificateX509 LocateCertByOUID(byte[] ouid, int slot) {
            LunaCertificateX509 cert = null;
            LunaTokenObject obj = LunaTokenObject.LocateObjectByOUID(ouid, slot);
            
            if (obj != null) {
                long[] classAndType = obj.GetClassAndType();
                if (classAndType[0] == LunaAPI.CKO_CERTIFICATE) {
                    cert = getCachedCert(obj);
            	}
            }
            
            return cert;
        }

        /**
         * Searches the default slot.
         */
        public static LunaCertificateX509 LocateCertByHandle(int handle) {
            return LocateCertByHandle(handle, LunaSlotManager.getInstance().getDefaultSlot());
        }
        
        /**
         * Unlike the OUID lookups, a non-certificate object makes this method throw LunaException
         * instead of returning null.
         */
        public static LunaCertificateX509 LocateCertByHandle(int handle, int slot) {
            LunaTokenObject object = LunaTokenObject.LocateObjectByHandle(handle, slot);
            
            if (object.GetClassAndType()[0] != LunaAPI.CKO_CERTIFICATE)
                throw new LunaException("Object handle " + handle + " is not a certificate");
            
            return getCachedCert(object);
        }
        
        /**
         * Each call builds a new wrapper through the token-object constructor, which reads and
         * parses the certificate value again.
         */
        private static LunaCertificateX509 getCachedCert(LunaTokenObject obj) {
            return new LunaCertificateX509(obj);
        }
	
	public byte[] getEncoded() throws CertificateEncodingException {
        // Returns the encoding held by the parsed certificate, without reading it from the token.
        return mCert.getEncoded();
	}
        
        public String toString() {
            // Shows the token handle and the subject DN, which are enough to match the instance to
            // its token object.
            return "LunaCertificateX509: handle " + mObject.GetHandle() + ", DN='" + mCert.GetTbsCertificate().GetSubjectDN() + "'";
        }

    
    public void verify(PublicKey key) throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        // A null provider name is mapped to "LunaProvider" by the overload.
        verify(key, (String)null);
    }

    /*
     * The result of the last verification is cached together with the key
     * and provider used, so a repeated call with the same key and provider
     * does not verify again.
     */
    @Override
    public synchronized void verify(PublicKey key, String sigProvider) 
                throws CertificateException,
            NoSuchAlgorithmException, InvalidKeyException,
            NoSuchProviderException, SignatureException {
        // The name from the identifier is used as is for non-PSS certificates. For PSS it is
        // replaced below by a name built from the hash OID.
        String sigalg = mCert.GetSignatureAlgorithmId().GetAlgorithm();
        if (sigProvider == null)
            sigProvider = "LunaProvider";
        
        // A repeat call with an equal key and a provider name that matches ignoring case replays
        // the stored outcome. A stored failure is rethrown as a new SignatureException without
        // verifying again.
        if (cachedKey != null 
                && cachedKey.equals(key)
                && sigProvider.equalsIgnoreCase(cachedSigProvider)) {
            if (cachedResult)
                return;
            else
                throw new SignatureException("Verification failed");
        }
        
        Signature sig;
        // PSS certificates need the hash algorithm and the salt from their parameters, because the
        // signature object has to be set up with both to check the signature.
        if (mCert.GetSignatureAlgorithmId() instanceof AsnAlgorithmIdentifierRSAandPSS) {
            AsnOID hashAlgOID = ((AsnAlgorithmIdentifierRSAandPSS)mCert.GetSignatureAlgorithmId()).getHashAlgorithmOID();
            if (hashAlgOID == null)
                throw new SignatureException("No hash algorithm found for RSAandMGF1 algorithm");
            
            // The hash OID picks the JCA name; for example, the SHA-256 OID gives
            // "SHA256withRSAandMGF1". Any hash other than the five listed raises
            // SignatureException.
            if (Arrays.equals(hashAlgOID.GetOID(), AsnOID.idSHA1))
                sigalg = "SHA1withRSAandMGF1";
            else if (Arrays.equals(hashAlgOID.GetOID(), AsnOID.idSHA224))
                sigalg = "SHA224withRSAandMGF1";
            else if (Arrays.equals(hashAlgOID.GetOID(), AsnOID.idSHA256))
                sigalg = "SHA256withRSAandMGF1";
            else if (Arrays.equals(hashAlgOID.GetOID(), AsnOID.idSHA384))
                sigalg = "SHA384withRSAandMGF1";
            else if (Arrays.equals(hashAlgOID.GetOID(), AsnOID.idSHA512))
                sigalg = "SHA512withRSAandMGF1";
            else
                throw new SignatureException("Invalid hash algorithm for an RSAandMGF1 algorithm identifier");
            
            // The name "LunaProvider", matched case-sensitively, selects the provider instance
            // directly. Any other name is looked up by name through the JCA.
            if (sigProvider.equals("LunaProvider"))
                sig = Signature.getInstance(sigalg, LunaProvider.getInstance());
            else
                sig = Signature.getInstance(sigalg, sigProvider);   
            
            AsnAlgorithmIdentifierRSAandPSS algId = (AsnAlgorithmIdentifierRSAandPSS)mCert.GetSignatureAlgorithmId();
            AsnInteger saltValue = algId.getSaltValue();
            
            try {
                PSSParameterSpec spec = sig.getParameters().getParameterSpec(PSSParameterSpec.class);
                // If the provider's default salt differs from the certificate's, say a default of
                // 20 against a certificate value of 32, a copy of the spec is set with 32 so the
                // check uses the salt the signer used.
                if (spec.getSaltLength() != saltValue.GetIntValue()) {
                    PSSParameterSpec newSpec = new PSSParameterSpec(
                        spec.getDigestAlgorithm(),
                        spec.getMGFAlgorithm(),
                        spec.getMGFParameters(),
                        saltValue.GetIntValue(),
                        spec.getTrailerField());
                    sig.setParameter(newSpec);
                }	    
            } 
            catch (InvalidAlgorithmParameterException iapex) {
                throw new SignatureException("Invalid algorithm parameters", iapex);
            }
            catch (InvalidParameterSpecException ipsex) {
                throw new SignatureException("Error getting parameter spec from signature object", ipsex);
            }
        } else {
        	if (sigProvider.equals("LunaProvider")) {
	            sig = Signature.getInstance(sigalg, LunaProvider.getInstance());
	        } 
        	else {
	            sig = Signature.getInstance(sigalg, sigProvider);   
	        }
        }
        
        // An exception from initVerify, update or verify leaves the cache fields as they were, so
        // only checks that finish are remembered.
        sig.initVerify(key);
        // The signature covers the DER encoding of the TBS certificate, the same bytes SelfSign
        // signs.
        sig.update(mCert.GetTbsCertificate().getEncoded());
        // The result, key and provider are stored together, so the next call with the same pair
        // can be answered from the cache.
        cachedResult = sig.verify(mCert.GetSignature());
        cachedKey = key;
        cachedSigProvider = sigProvider;
        
        if (!cachedResult)
            throw new SignatureException("Verification failed");
    }

    public PublicKey getPublicKey() {
        // Returns the subject key as parsed from the TBS certificate.
        return mCert.GetTbsCertificate().GetSubjectKey();
    }

    public void checkValidity() throws CertificateExpiredException, CertificateNotYetValidException {
        // Checks against the current time.
        checkValidity(new java.util.Date());
    }

    public void checkValidity(Date date) throws CertificateExpiredException, CertificateNotYetValidException {
        Date notBefore = mCert.GetTbsCertificate().GetNotBefore();
        Date notAfter = mCert.GetTbsCertificate().GetNotAfter();
        
        // Both comparisons are strict, so a date equal to notBefore or notAfter still passes. The
        // not-yet-valid case is tested first.
        if (notBefore.after(date)) 
            throw new CertificateNotYetValidException("Certificate becomes valid at " + notBefore.toString());
        else if (notAfter.before(date)) 
            throw new CertificateExpiredException("Certificate expired on " + notAfter.toString());
    }

    public int getBasicConstraints() {
        // Delegates to the parsed TBS certificate's basic-constraints reading.
        return mCert.GetTbsCertificate().GetBasicConstraints();
    }
    
    @Deprecated
    public Principal getIssuerDN() {
        // Returns the same X500Principal as getIssuerX500Principal.
        return getIssuerX500Principal();
    }

    public X500Principal getIssuerX500Principal() {
        return mCert.GetTbsCertificate().GetIssuerDN();
    }

    public boolean[] getIssuerUniqueID() {
        // Reads the issuer unique ID bits from the parsed TBS certificate.
        return mCert.GetTbsCertificate().GetIssuerUniqueId().GetBitString();
    }

    public boolean[] getKeyUsage() {
        // Delegates to the parsed TBS certificate's key-usage reading.
        return mCert.GetTbsCertificate().GetKeyUsage();
    }
    
	public java.util.List<String> getExtendedKeyUsage() {
		// Delegates to the parsed TBS certificate's extended-key-usage list.
		return mCert.GetTbsCertificate().GetExtKeyUsage();
	}

    public Date getNotAfter() {
        return mCert.GetTbsCertificate().GetNotAfter();
    }

    public Date getNotBefore() {
        return mCert.GetTbsCertificate().GetNotBefore();
    }

    public BigInteger getSerialNumber() {
        return mCert.GetTbsCertificate().GetSerialNumber();
    }

    public String getSigAlgName() {
        // Reads the algorithm name from the identifier inside the TBS certificate.
        return mCert.GetTbsCertificate().GetSignatureAlgId().GetAlgorithm();
    }

    public String getSigAlgOID() {
        // Reads the OID from the outer signature algorithm identifier and formats it as a string.
        return mCert.GetSignatureAlgorithmId().GetOID().GetOIDAsString();
    }

    public byte[] getSigAlgParams() {
        // Returns the encoded parameters of the TBS signature algorithm identifier. These are NULL
        // for the PKCS #1 v1.5, DSA and ECDSA identifiers built in SelfSign.
        return mCert.GetTbsCertificate().GetSignatureAlgId().GetParameters().getEncoded();
    }

    public byte[] getSignature() {
        // Returns the signature bytes from the outer certificate. verify checks these bytes.
        return mCert.GetSignature();
    }

    @Deprecated
    public Principal getSubjectDN() {
        // Returns the same X500Principal as getSubjectX500Principal.
        return getSubjectX500Principal();
    }
    
    public X500Principal getSubjectX500Principal() {
        return mCert.GetTbsCertificate().GetSubjectDN();
    }

    public boolean[] getSubjectUniqueID() {
        // Reads the subject unique ID bits from the parsed TBS certificate.
        return mCert.GetTbsCertificate().GetSubjectUniqueId().GetBitString();
    }

    public byte[] getTBSCertificate() throws CertificateEncodingException {
        // Re-encodes the parsed TBS certificate. These are the bytes that verify checks the
        // signature against.
        return mCert.GetTbsCertificate().getEncoded();
    }

    public int getVersion() {
        // Delegates to the parsed TBS certificate's version field.
        return mCert.GetTbsCertificate().GetVersion();
    }

    public byte[] getExtensionValue(String oid) {
        // The dotted OID string is parsed into an AsnOID for the lookup. The result is null when
        // the certificate has no extension with that OID.
        AsnX509Extension extn = mCert.GetTbsCertificate().GetExtension(new AsnOID(oid));
        return extn == null ? null : extn.GetExtnValue().getEncoded();
    }
    
    public Set<String> getNonCriticalExtensionOIDs() {
        // Returns the OIDs of extensions not marked critical.
        return getExtensionOIDs(false);
    } 
    
    public Set<String> getCriticalExtensionOIDs() {
        // Returns the OIDs of extensions marked critical.
        return getExtensionOIDs(true);
    }
    
    /**
     * Walks the extensions by index and keeps those whose critical flag matches the argument. The
     * result is an empty set, never null, when nothing matches. Null entries are skipped, and the
     * set removes duplicate OIDs.
     */
    private Set<String> getExtensionOIDs(boolean critical) {
        Set<String> set = new HashSet<String>();
        AsnX509Extension ext;
        
        int extensionCount = mCert.GetTbsCertificate().GetExtensionCount();
        for (int i=0; i<extensionCount; i++) {
            ext = mCert.GetTbsCertificate().GetExtension(i);
            if (ext != null && ext.IsCritical() == critical) {
                set.add(ext.GetExtnID().GetOIDAsString());
            }
        }
        return set;
    }
    
    public boolean hasUnsupportedCriticalExtension() {
        // Returns false for every certificate, whatever critical extensions it holds.
        return false;
    }
    
    int getSlot() {
        // The slot comes from the token object, not the parsed certificate.
        return mObject.getSlot();
    }
    
    protected static String GetCertChainEntryName (String alias, int index) { // NO I18N
        // Builds the entry name for one position in an alias's certificate chain; for example,
        // alias "mykey" and index 2 give "mykey--cert2".
        return alias + "--cert" + index; // NO I18N
    }
    
    // LunaCertificate interface methods
    
    public int GetCertHandle () {
        // Token operations check that the backing object is initialized and raise LunaException
        // otherwise.
        if (!mObject.isInitialized()) throw new LunaException("Certificate invalid: uninitialized."); // NO I18N
        return mObject.GetHandle();
    }
    
    public void MakePersistent (String alias)
    {
        if (!mObject.isInitialized()) throw new LunaException("Certificate invalid: uninitialized."); // NO I18N
        // Delegates to the token object with the given alias.
        mObject.MakePersistent(alias);
    }
    
    public boolean IsCertPersistent () {
    	// Unlike the methods around it, this delegates without the initialization check.
    	return mObject.IsObjectPersistent();
    }
    
    public Date GetDateMadePersistent () {
        if (!mObject.isInitialized()) throw new LunaException("Certificate invalid: uninitialized."); // NO I18N
        // Delegates to the token object after the same initialization check as the other token
        // operations.
        return mObject.GetDateMadePersistent();
    }
    
    public void DestroyCert () {
        if (!mObject.isInitialized()) throw new LunaException("Certificate invalid: uninitialized."); // NO I18N
        // Deletes the object on the token. The parsed certificate in mCert stays readable, but
        // token operations on this instance then go to the removed object.
        mObject.DestroyObject();
    }
    
    public byte[] GetFingerprint () {
    	// Returns the fingerprint reported by the token object, with no initialization check.
    	return mObject.GetFingerprint();
    }
        
    public byte[] GetOUID() {
    	// Returns the OUID from the token object, which LocateCertByOUID can later use to find the
    	// same certificate.
    	return mObject.GetOUID();
    }    
    
    private void writeObject(ObjectOutputStream o) throws IOException {
        // Default serialization writes only the non-transient fields, which are the verify cache
        // fields. The token object and parsed certificate are transient.
        o.defaultWriteObject();
    }
    
    private void readObject(ObjectInputStream o) throws IOException, ClassNotFoundException {
        // Default deserialization restores only the non-transient verify cache fields. The
        // transient token object and parsed certificate are not written and so are not restored.
        o.defaultReadObject();
    }
}
