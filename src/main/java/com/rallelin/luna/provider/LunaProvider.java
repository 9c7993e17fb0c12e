/*
 * Builds the JCA service table for a Luna hardware security provider and exposes JAAS-style login
 * and logout against a numbered slot. Two static tables map JCA property keys to implementation
 * class names or alias targets. The first static block fills the FIPS table, and the second copies
 * it into the non-FIPS table before adding more entries. The constructor asks LunaSlotManager
 * whether FIPS mode is on and copies one table into the provider's own properties. login() records
 * a slot number and loads a "Luna" KeyStore for it with a password, and logout() uses that
 * recorded slot, or a global logout when none was recorded.
 */
package com.rallelin.luna.provider;

import com.rallelin.luna.LunaLogging;
import com.rallelin.luna.LunaSlotManager;
import com.rallelin.luna.provider.cipher.LunaCipherAESCbc;
import com.rallelin.luna.provider.cipher.LunaCipherAESCbcPad;
import com.rallelin.luna.provider.cipher.LunaCipherAESCfb128;
import com.rallelin.luna.provider.cipher.LunaCipherAESCfb8;
import com.rallelin.luna.provider.cipher.LunaCipherAESCtr;
import com.rallelin.luna.provider.cipher.LunaCipherAESEcb;
import com.rallelin.luna.provider.cipher.LunaCipherAESGcm;
import com.rallelin.luna.provider.cipher.LunaCipherAESKw;
import com.rallelin.luna.provider.cipher.LunaCipherAESKwp;
import com.rallelin.luna.provider.cipher.LunaCipherAESOfb;
import com.rallelin.luna.provider.cipher.LunaCipherAEScbcISO10126Pad;
import com.rallelin.luna.provider.cipher.LunaCipherARIACbc;
import com.rallelin.luna.provider.cipher.LunaCipherARIACbcPad;
import com.rallelin.luna.provider.cipher.LunaCipherARIACfb128;
import com.rallelin.luna.provider.cipher.LunaCipherARIACfb8;
import com.rallelin.luna.provider.cipher.LunaCipherARIACtr;
import com.rallelin.luna.provider.cipher.LunaCipherARIAEcb;
import com.rallelin.luna.provider.cipher.LunaCipherARIAOfb;
import com.rallelin.luna.provider.cipher.LunaCipherARIAcbcISO10126Pad;
import com.rallelin.luna.provider.cipher.LunaCipherDES3Cbc;
import com.rallelin.luna.provider.cipher.LunaCipherDES3CbcISO10126Pad;
import com.rallelin.luna.provider.cipher.LunaCipherDES3CbcPad;
import com.rallelin.luna.provider.cipher.LunaCipherDES3Ctr;
import com.rallelin.luna.provider.cipher.LunaCipherDES3Ecb;
import com.rallelin.luna.provider.cipher.LunaCipherDESCbc;
import com.rallelin.luna.provider.cipher.LunaCipherDESCbcPad;
import com.rallelin.luna.provider.cipher.LunaCipherDESEcb;
import com.rallelin.luna.provider.cipher.LunaCipherECIES;
import com.rallelin.luna.provider.cipher.LunaCipherPBEWithMD2AndDES;
import com.rallelin.luna.provider.cipher.LunaCipherPBEWithSHA1AndDESede;
import com.rallelin.luna.provider.cipher.LunaCipherRC2Cbc;
import com.rallelin.luna.provider.cipher.LunaCipherRC2CbcPad;
import com.rallelin.luna.provider.cipher.LunaCipherRC2Ecb;
import com.rallelin.luna.provider.cipher.LunaCipherRC4;
import com.rallelin.luna.provider.cipher.LunaCipherRC5Cbc;
import com.rallelin.luna.provider.cipher.LunaCipherRC5CbcPad;
import com.rallelin.luna.provider.cipher.LunaCipherRC5Ecb;
import com.rallelin.luna.provider.cipher.LunaCipherRSAOAEP;
import com.rallelin.luna.provider.cipher.LunaCipherRSAOAEPWithSHA1;
import com.rallelin.luna.provider.cipher.LunaCipherRSAOAEPWithSHA224;
import com.rallelin.luna.provider.cipher.LunaCipherRSAOAEPWithSHA256;
import com.rallelin.luna.provider.cipher.LunaCipherRSAOAEPWithSHA384;
import com.rallelin.luna.provider.cipher.LunaCipherRSAOAEPWithSHA512;
import com.rallelin.luna.provider.cipher.LunaCipherRSAPKCS;
import com.rallelin.luna.provider.cipher.LunaCipherRSAX509;
import com.rallelin.luna.provider.digest.LunaDigestSM3;
import com.rallelin.luna.provider.digest.MD2;
import com.rallelin.luna.provider.digest.SHA;
import com.rallelin.luna.provider.digest.Sha224;
import com.rallelin.luna.provider.digest.Sha256;
import com.rallelin.luna.provider.digest.Sha384;
import com.rallelin.luna.provider.digest.Sha512;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementDh;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDh;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhC;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhCWithKdf1;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhCWithKdf224;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhCWithKdf256;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhCWithKdf384;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhCWithKdf512;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithKdf1;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithKdf224;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithKdf256;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithKdf384;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithKdf512;
import com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithNistKdf256;
import com.rallelin.luna.provider.keyfactory.LunaKeyFactoryDH;
import com.rallelin.luna.provider.keyfactory.LunaKeyFactoryDsa;
import com.rallelin.luna.provider.keyfactory.LunaKeyFactoryEC;
import com.rallelin.luna.provider.keyfactory.LunaKeyFactoryRsa;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryAES;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryARIA;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryDES;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryDES3;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryGeneric;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBEWithMD2AndDES;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBEWithSHA1AndDESede;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBKDF2WithHmacSHA1;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBKDF2WithHmacSM3;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryRC2;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryRC4;
import com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryRC5;
import com.rallelin.luna.provider.keygen.LunaKeyDerivationHashSHA1;
import com.rallelin.luna.provider.keygen.LunaKeyDerivationHashSM3;
import com.rallelin.luna.provider.keygen.LunaKeyDerivationPRFKDF;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorAes;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorAria;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorDes;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorDes2;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorDes3;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorGenericSecret;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorRc2;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorRc4;
import com.rallelin.luna.provider.keygen.LunaKeyGeneratorRc5;
import com.rallelin.luna.provider.keygen.LunaKeyPairDerivationBIP32Child;
import com.rallelin.luna.provider.keygen.LunaKeyPairDerivationBIP32Master;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorCURVE25519;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorDh;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorDsa;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorEc;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorEcWithExtraRandomBits;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorEd25519;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorRsa;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorRsa186_3;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorRsa186_3Aux;
import com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorRsaX931;
import com.rallelin.luna.provider.mac.LunaMacCmacAES;
import com.rallelin.luna.provider.mac.LunaMacCmacDES3;
import com.rallelin.luna.provider.mac.LunaMacGmacAES;
import com.rallelin.luna.provider.mac.LunaMacHmacMD5;
import com.rallelin.luna.provider.mac.LunaMacHmacSHA1;
import com.rallelin.luna.provider.mac.LunaMacHmacSHA224;
import com.rallelin.luna.provider.mac.LunaMacHmacSHA256;
import com.rallelin.luna.provider.mac.LunaMacHmacSHA384;
import com.rallelin.luna.provider.mac.LunaMacHmacSHA512;
import com.rallelin.luna.provider.mac.LunaMacHmacSM3;
import com.rallelin.luna.provider.param.LunaAlgorithmParameterGeneratorDSA;
import com.rallelin.luna.provider.param.LunaParametersBIP32;
import com.rallelin.luna.provider.param.LunaParametersDSA;
import com.rallelin.luna.provider.param.LunaParametersECIES;
import com.rallelin.luna.provider.param.LunaParametersEDDSA;
import com.rallelin.luna.provider.param.LunaParametersGcm;
import com.rallelin.luna.provider.param.LunaParametersIv;
import com.rallelin.luna.provider.param.LunaParametersOAEP;
import com.rallelin.luna.provider.param.LunaParametersPRFKDF;
import com.rallelin.luna.provider.param.LunaParametersPSS;
import com.rallelin.luna.provider.param.LunaParametersRC2;
import com.rallelin.luna.provider.param.LunaParametersRC5;
import com.rallelin.luna.provider.signature.LunaSignatureDSA;
import com.rallelin.luna.provider.signature.LunaSignatureECDSA;
import com.rallelin.luna.provider.signature.LunaSignatureEDDSA;
import com.rallelin.luna.provider.signature.LunaSignatureEDDSANACL;
import com.rallelin.luna.provider.signature.LunaSignatureMD2withRSA;
import com.rallelin.luna.provider.signature.LunaSignatureRSA;
import com.rallelin.luna.provider.signature.LunaSignatureRSAWithNoDigestandPSS;
import com.rallelin.luna.provider.signature.LunaSignatureRSAX9_31;
import com.rallelin.luna.provider.signature.LunaSignatureRSAX9_31NonFips;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withECDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withEDDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withEDDSANACL;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withRSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withRSAX9_31;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withRSAX9_31NonFips;
import com.rallelin.luna.provider.signature.LunaSignatureSHA1withRSAandPSS;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withECDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withEDDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withEDDSANACL;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withRSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withRSAX9_31;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withRSAX9_31NonFips;
import com.rallelin.luna.provider.signature.LunaSignatureSHA224withRSAandPSS;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withECDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withECDSAGBCS;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withEDDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withEDDSANACL;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withRSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withRSAX9_31;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withRSAX9_31NonFips;
import com.rallelin.luna.provider.signature.LunaSignatureSHA256withRSAandPSS;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withECDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withEDDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withEDDSANACL;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withRSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withRSAX9_31;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withRSAX9_31NonFips;
import com.rallelin.luna.provider.signature.LunaSignatureSHA384withRSAandPSS;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withECDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withEDDSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withEDDSANACL;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withRSA;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withRSAX9_31;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withRSAX9_31NonFips;
import com.rallelin.luna.provider.signature.LunaSignatureSHA512withRSAandPSS;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Principal;
import java.security.cert.CertificateException;
import java.util.Hashtable;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.security.auth.Subject;
import javax.security.auth.callback.CallbackHandler;
import javax.security.auth.login.LoginException;

/**
 * The Luna Provider for Luna hardware.
 * <p>
 * To use the LunaProvider a jar file containing the Luna Provider must be added to the classpath and/or the Luna Provider
 * must be registered with the Java Security providers. An example registration as follows:
 * 
 * <pre>
 * Security.addProvider(new LunaProvider());
 * </pre>
 * 
 * or
 * 
 * <pre>
 * Security.insertProviderAt(new LunaProvider(), 1);
 * </pre>
 * 
 * Alternatively the provider can be registered in the java.security file.
 * 
 * <pre>
 * security.provider.{n}=com.rallelin.luna.provider.LunaProvider
 * </pre>
 */
public class LunaProvider extends AuthProvider {
    /**
     * Provider inherits Serializable through Properties, so this pins the serial stream version of
     * the class at zero.
     */
    static final long serialVersionUID = 0;

    /**
     * Shared logger for the class, used by login() to report at FINE level that the slot's
     * keystore was loaded.
     */
    protected static final Logger LOGGER = LunaLogging.getLogger();

    /**
	 * The hashtable containing the list of non-fips compliant mechanisms.
	 */
	public static Hashtable<String, String> MECHANISMS_NON_FIPS = new Hashtable<String, String>();

	/**
	 * The hashtable containing the list of fips compliant mechanisms.
	 */
	public static Hashtable<String, String> MECHANISMS_FIPS = new Hashtable<String, String>();
    
    /**
     * Slot number taken from the last login() on this instance, with -1 meaning no login has set
     * one. Each instance has its own value, so logging in through one LunaProvider does not change
     * what logout() does on another, including the static singleton.
     */
    private int mSlot = -1;
    
    /**
     * Runs before the second static block and before the singleton field further down is
     * initialised, because static initialisers run in source order. Keys follow the JCA property
     * convention: "Type.Name" maps to an implementation class name, and "Alg.Alias.Type.Alias"
     * maps to another Name of the same Type.
     */
    static
    {
    	// LunaKeyStore is registered under the type name "Luna", which is the name login() passes
    	// to KeyStore.getInstance. Renaming this key would break that lookup unless another
    	// registered provider offers the same type.
    	MECHANISMS_FIPS.put("KeyStore.Luna", LunaKeyStore.class.getName());
    	MECHANISMS_FIPS.put("KeyStore.LunaSIM", LunaKeyStoreSIM.class.getName());
    	MECHANISMS_FIPS.put("KeyPairGenerator.RSA", LunaKeyPairGeneratorRsa.class.getName());
        MECHANISMS_FIPS.put("KeyPairGenerator.RSAX9_31", LunaKeyPairGeneratorRsaX931.class.getName());
     	// An alias value must match a registered standard name of the same service type. For
     	// example, KeyPairGenerator.getInstance("RSA/X9.31") resolves here to "RSAX9_31" and then
     	// to LunaKeyPairGeneratorRsaX931.
     	MECHANISMS_FIPS.put("Alg.Alias.KeyPairGenerator.RSA/X9.31", "RSAX9_31");
        MECHANISMS_FIPS.put("Alg.Alias.KeyPairGenerator.RSA/X9_31", "RSAX9_31");
        MECHANISMS_FIPS.put("KeyPairGenerator.RSA186_3", LunaKeyPairGeneratorRsa186_3.class.getName());
        MECHANISMS_FIPS.put("KeyPairGenerator.RSA186_3AUX", LunaKeyPairGeneratorRsa186_3Aux.class.getName());
        MECHANISMS_FIPS.put("KeyPairGenerator.EC", LunaKeyPairGeneratorEc.class.getName());
        // Requests for an ECDSA key pair generator get the same EC generator class as requests for
        // "EC".
        MECHANISMS_FIPS.put("Alg.Alias.KeyPairGenerator.ECDSA", "EC");
        MECHANISMS_FIPS.put("KeyPairGenerator.DSA", LunaKeyPairGeneratorDsa.class.getName());
        MECHANISMS_FIPS.put("KeyPairGenerator.Ed25519", LunaKeyPairGeneratorEd25519.class.getName());
        MECHANISMS_FIPS.put("KeyPairGenerator.curve25519", LunaKeyPairGeneratorCURVE25519.class.getName());
        MECHANISMS_FIPS.put("KeyPairGenerator.ECwithExtraRandomBits", LunaKeyPairGeneratorEcWithExtraRandomBits.class.getName());
        MECHANISMS_FIPS.put("AlgorithmParameterGenerator.DSA", LunaAlgorithmParameterGeneratorDSA.class.getName());
         
        // Parameters for IV-based ciphers. The AES aliases below point at this entry, so
        // AlgorithmParameters.getInstance("AES") returns a LunaParametersIv instance.
        MECHANISMS_FIPS.put("AlgorithmParameters.IV", LunaParametersIv.class.getName());
        MECHANISMS_FIPS.put("AlgorithmParameters.OAEP", LunaParametersOAEP.class.getName());
        MECHANISMS_FIPS.put("AlgorithmParameters.PSS", LunaParametersPSS.class.getName());
        MECHANISMS_FIPS.put("AlgorithmParameters.DSA", LunaParametersDSA.class.getName());
        MECHANISMS_FIPS.put("AlgorithmParameters.GCM", LunaParametersGcm.class.getName());
        MECHANISMS_FIPS.put("AlgorithmParameters.ECIES", LunaParametersECIES.class.getName());
        
        MECHANISMS_FIPS.put("Alg.Alias.AlgorithmParameters.AES", "IV");
        MECHANISMS_FIPS.put("Alg.Alias.AlgorithmParameters.AES-IV", "IV");
        // Only the GCM alias leads to the separate GCM parameter class. Plain "AES" and "AES-IV"
        // both resolve to the IV parameters.
        MECHANISMS_FIPS.put("Alg.Alias.AlgorithmParameters.AES-GCM", "GCM");
        
        MECHANISMS_FIPS.put("AlgorithmParameters.PRFKDF", LunaParametersPRFKDF.class.getName());
        
        MECHANISMS_FIPS.put("AlgorithmParameters.EDDSA", LunaParametersEDDSA.class.getName() );
        
        // Raw RSA signing with no digest. Its alias NONEwithRSA lets callers use the standard JCA
        // name for the same class.
        MECHANISMS_FIPS.put("Signature.RSA", LunaSignatureRSA.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.NONEwithRSA", "RSA");
        MECHANISMS_FIPS.put("Signature.SHA1withRSA", LunaSignatureSHA1withRSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA224withRSA", LunaSignatureSHA224withRSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA256withRSA", LunaSignatureSHA256withRSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA384withRSA", LunaSignatureSHA384withRSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA512withRSA", LunaSignatureSHA512withRSA.class.getName());
        // The X9.31 group registers one class per digest, plus several spellings of each name.
        // Each spelling is an alias to the "SHA<n>withX9_31RSA" entry, so adding a spelling needs
        // only an alias line.
        MECHANISMS_FIPS.put("Signature.NONEwithX9_31RSA", LunaSignatureRSAX9_31.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA1withX9_31RSA", LunaSignatureSHA1withRSAX9_31.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-1withX9_31RSA", "SHA1withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHAwithX9_31RSA", "SHA1withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-1/RSA/X9.31", "SHA1withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA1/RSA/X9.31", "SHA1withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA/RSA/X9.31", "SHA1withX9_31RSA");
 
        MECHANISMS_FIPS.put("Signature.SHA224withX9_31RSA", LunaSignatureSHA224withRSAX9_31.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-224withX9_31RSA", "SHA224withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-224/RSA/X9.31", "SHA224withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA224/RSA/X9.31", "SHA224withX9_31RSA");
        MECHANISMS_FIPS.put("Signature.SHA256withX9_31RSA", LunaSignatureSHA256withRSAX9_31.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-256withX9_31RSA", "SHA256withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-256/RSA/X9.31", "SHA256withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA256/RSA/X9.31", "SHA256withX9_31RSA");
        MECHANISMS_FIPS.put("Signature.SHA384withX9_31RSA", LunaSignatureSHA384withRSAX9_31.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-384withX9_31RSA", "SHA384withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-384/RSA/X9.31", "SHA384withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA384/RSA/X9.31", "SHA384withX9_31RSA");
        MECHANISMS_FIPS.put("Signature.SHA512withX9_31RSA", LunaSignatureSHA512withRSAX9_31.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-512withX9_31RSA", "SHA512withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-512/RSA/X9.31", "SHA512withX9_31RSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA512/RSA/X9.31", "SHA512withX9_31RSA");
        
 
        // RSA-PSS signatures use the name pattern "SHA<n>withRSAandMGF1". The generic names
        // RSASSA_PSS and the numeric OID alias both point at the SHA-1 variant, so a caller asking
        // for plain PSS gets SHA-1 hashing from this provider.
        MECHANISMS_FIPS.put("Signature.SHA1withRSAandMGF1", LunaSignatureSHA1withRSAandPSS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-1withRSAandMGF1", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHAwithRSAandMGF1", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.RSASSA_PSS", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.1.2.840.113549.1.1.10", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA1withRSA/PSS","SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHAwithRSA/PSS", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-1/RSA/PSS", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA1/RSA/PSS", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA/RSA/PSS", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-1withPssRSA", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA1withPssRSA", "SHA1withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHAwithPssRSA", "SHA1withRSAandMGF1");
        // SHA-224 and larger PSS variants carry a "/PSS" suffix on their hyphenated alias. The
        // SHA-1 group has no such "SHA-1withRSAandMGF1/PSS" key, so that particular spelling does
        // not resolve.
        MECHANISMS_FIPS.put("Signature.SHA224withRSAandMGF1", LunaSignatureSHA224withRSAandPSS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-224withRSAandMGF1/PSS", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA224withRSA/PSS", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-224withRSA/PSS", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA224/RSA/PSS", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-224/RSA/PSS", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA224withPssRSA", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-224withPssRSA", "SHA224withRSAandMGF1");
        MECHANISMS_FIPS.put("Signature.SHA256withRSAandMGF1", LunaSignatureSHA256withRSAandPSS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-256withRSAandMGF1/PSS", "SHA256withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA256withRSA/PSS", "SHA256withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-256withRSA/PSS", "SHA256withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA256/RSA/PSS", "SHA256withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-256/RSA/PSS", "SHA256withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA256withPssRSA", "SHA256withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-256withPssRSA", "SHA256withRSAandMGF1");
        // PSS padding over caller-supplied input with no digest step. RAWRSASSA-PSS is an alias
        // for it.
        MECHANISMS_FIPS.put("Signature.NONEwithRSAPSS", LunaSignatureRSAWithNoDigestandPSS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.RAWRSASSA-PSS", "NONEwithRSAPSS");
        MECHANISMS_FIPS.put("Signature.SHA384withRSAandMGF1", LunaSignatureSHA384withRSAandPSS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-384withRSAandMGF1/PSS", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA384withRSA/PSS", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-384withRSA/PSS", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA384/RSA/PSS", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-384/RSA/PSS", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA384withPssRSA", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-384withPssRSA", "SHA384withRSAandMGF1");
        MECHANISMS_FIPS.put("Signature.SHA512withRSAandMGF1", LunaSignatureSHA512withRSAandPSS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-512withRSAandMGF1/PSS", "SHA512withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA512withRSA/PSS","SHA512withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-512withRSA/PSS", "SHA512withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA512/RSA/PSS", "SHA512withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-512/RSA/PSS", "SHA512withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA512withPssRSA","SHA512withRSAandMGF1");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.SHA-512withPssRSA","SHA512withRSAandMGF1");
        
        // The only digest-specific DSA signature registered is SHA-1.
        MECHANISMS_FIPS.put("Signature.SHA1withDSA", LunaSignatureSHA1withDSA.class.getName());
        
        // Raw ECDSA over a caller-supplied hash. NONEwithECDSA reaches the same class.
        MECHANISMS_FIPS.put("Signature.ECDSA", LunaSignatureECDSA.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.NONEwithECDSA", "ECDSA");
        MECHANISMS_FIPS.put("Signature.SHA1withECDSA", LunaSignatureSHA1withECDSA.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.1.2.840.10045.2.1", "SHA1withECDSA");
        MECHANISMS_FIPS.put("Signature.SHA224withECDSA", LunaSignatureSHA224withECDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA256withECDSA", LunaSignatureSHA256withECDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA384withECDSA", LunaSignatureSHA384withECDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA512withECDSA", LunaSignatureSHA512withECDSA.class.getName());
        
        // Ed25519 and Ed25519ph both alias to the single EDDSA class, so which variant runs is
        // decided inside that class, not by the name used here.
        MECHANISMS_FIPS.put("Signature.EDDSA", LunaSignatureEDDSA.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.NONEwithEDDSA", "EDDSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.1.3.101.101", "EDDSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.Ed25519", "EDDSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.Ed25519ph", "EDDSA");
        MECHANISMS_FIPS.put("Signature.SHA1withEDDSA", LunaSignatureSHA1withEDDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA224withEDDSA", LunaSignatureSHA224withEDDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA256withEDDSA", LunaSignatureSHA256withEDDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA384withEDDSA", LunaSignatureSHA384withEDDSA.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA512withEDDSA", LunaSignatureSHA512withEDDSA.class.getName());
        // A second EdDSA family with its own classes per digest. EDDSA_NACL and NONEwithEDDSANACL
        // both resolve to the undigested form.
        MECHANISMS_FIPS.put("Signature.EDDSANACL", LunaSignatureEDDSANACL.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.EDDSA_NACL", "EDDSANACL");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.NONEwithEDDSANACL", "EDDSANACL");
        MECHANISMS_FIPS.put("Signature.SHA1withEDDSANACL", LunaSignatureSHA1withEDDSANACL.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA224withEDDSANACL", LunaSignatureSHA224withEDDSANACL.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA256withEDDSANACL", LunaSignatureSHA256withEDDSANACL.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA384withEDDSANACL", LunaSignatureSHA384withEDDSANACL.class.getName());
        MECHANISMS_FIPS.put("Signature.SHA512withEDDSANACL", LunaSignatureSHA512withEDDSANACL.class.getName());
        
        
        // Registered under its own name, with a long numeric alias prefixed by "OID." that
        // resolves to it.
        MECHANISMS_FIPS.put("Signature.SHA256withECDSAGBCS", LunaSignatureSHA256withECDSAGBCS.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.OID.1.3.6.1.4.12383.100.1.12383.100.1.1.1", "SHA256withECDSAGBCS");
        
        // The two DSA aliases differ: NONEwithDSA leads to the raw, undigested class, while plain
        // "DSA" leads to SHA1withDSA. A Signature.getInstance("DSA") caller therefore gets SHA-1
        // hashing.
        MECHANISMS_FIPS.put("Signature.RawDSA", LunaSignatureDSA.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Signature.NONEwithDSA", "RawDSA");
        MECHANISMS_FIPS.put("Alg.Alias.Signature.DSA", "SHA1withDSA");

        // The SHA-1 digest is registered under the bare name "SHA", with "SHA1" and "SHA-1" as
        // aliases. Larger digests use "SHA<n>" with hyphenated aliases.
        MECHANISMS_FIPS.put("MessageDigest.SHA", SHA.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.MessageDigest.SHA1", "SHA");
        MECHANISMS_FIPS.put("Alg.Alias.MessageDigest.SHA-1", "SHA");
        MECHANISMS_FIPS.put("MessageDigest.SHA224", Sha224.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.MessageDigest.SHA-224", "SHA224");
        MECHANISMS_FIPS.put("MessageDigest.SHA256", Sha256.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.MessageDigest.SHA-256", "SHA256");
        MECHANISMS_FIPS.put("MessageDigest.SHA384", Sha384.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.MessageDigest.SHA-384", "SHA384");
        MECHANISMS_FIPS.put("MessageDigest.SHA512", Sha512.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.MessageDigest.SHA-512", "SHA512");
        MECHANISMS_FIPS.put("MessageDigest.SM3", LunaDigestSM3.class.getName());

        // The class is in this package, so it needs no import. Callers reach it with
        // SecureRandom.getInstance("LunaRNG", provider) or by provider preference.
        MECHANISMS_FIPS.put("SecureRandom.LunaRNG", LunaRandom.class.getName());

        // KeyFactory.DH appears in the FIPS table, but the DiffieHellman key pair generator and
        // key agreement are added only in the non-FIPS block. In FIPS mode, DH keys can be
        // converted but not generated or agreed through this provider.
        MECHANISMS_FIPS.put("KeyFactory.RSA", LunaKeyFactoryRsa.class.getName());
        MECHANISMS_FIPS.put("KeyFactory.DSA",LunaKeyFactoryDsa.class.getName());
        MECHANISMS_FIPS.put("KeyFactory.EC", LunaKeyFactoryEC.class.getName());
        MECHANISMS_FIPS.put("KeyFactory.DH", LunaKeyFactoryDH.class.getName());
        
        // These numeric KeyFactory aliases use the same strings as the KDF key-agreement entries
        // further down. A caller that looks up a key factory by one of those names gets the EC key
        // factory for its keys.
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.133.16.840.63.0.2", "EC");

        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.11.0", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.11.1", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.11.2", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.11.3", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.133.16.840.63.0.3", "EC");

        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.14.0", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.14.1", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.14.2", "EC");
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.1.3.132.1.14.3", "EC");
        // Same pairing for the named NIST KDF agreement: its name also resolves to the EC key
        // factory.
        MECHANISMS_FIPS.put("Alg.Alias.KeyFactory.EcDhWithNistKdf256", "EC");

        // ECDH and the cofactor variant ECDHC have their own names. Each numeric name that follows
        // selects a class with a fixed KDF digest, in two parallel groups of five for the plain
        // and cofactor forms.
        MECHANISMS_FIPS.put("KeyAgreement.ECDH", LunaKeyAgreementEcDh.class.getName());
        
        MECHANISMS_FIPS.put("KeyAgreement.ECDHC", LunaKeyAgreementEcDhC.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.133.16.840.63.0.2", LunaKeyAgreementEcDhWithKdf1.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.11.0", LunaKeyAgreementEcDhWithKdf224.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.11.1", LunaKeyAgreementEcDhWithKdf256.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.11.2",LunaKeyAgreementEcDhWithKdf384 .class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.11.3", LunaKeyAgreementEcDhWithKdf512.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.133.16.840.63.0.3", LunaKeyAgreementEcDhCWithKdf1.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.14.0", LunaKeyAgreementEcDhCWithKdf224.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.14.1", LunaKeyAgreementEcDhCWithKdf256.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.14.2", LunaKeyAgreementEcDhCWithKdf384.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.1.3.132.1.14.3", LunaKeyAgreementEcDhCWithKdf512.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.EcDhWithNistKdf256", LunaKeyAgreementEcDhWithNistKdf256.class.getName());
        	
        // DES2 is registered without an alias. "DES3" is an alias of "DESede", so both names give
        // the triple-DES generator.
        MECHANISMS_FIPS.put("KeyGenerator.DES", LunaKeyGeneratorDes.class.getName());
        MECHANISMS_FIPS.put("KeyGenerator.DES2", LunaKeyGeneratorDes2.class.getName());
        MECHANISMS_FIPS.put("KeyGenerator.DESede", LunaKeyGeneratorDes3.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.KeyGenerator.DES3", "DESede");
        MECHANISMS_FIPS.put("KeyGenerator.AES", LunaKeyGeneratorAes.class.getName());
        MECHANISMS_FIPS.put("KeyGenerator.ARIA", LunaKeyGeneratorAria.class.getName());
        // One generic-secret generator class serves several HMAC names, including HmacMD5 in the
        // non-FIPS table. The key it produces does not depend on which of these names was
        // requested, unless that class reads the name itself.
        MECHANISMS_FIPS.put("KeyGenerator.HmacSHA1", LunaKeyGeneratorGenericSecret.class.getName());
        MECHANISMS_FIPS.put("KeyGenerator.HmacSM3", LunaKeyGeneratorGenericSecret.class.getName());

        // The RC2, RC4 and RC5 secret key factories are in the FIPS table, while their key
        // generators and ciphers are added only in the non-FIPS block. In FIPS mode, such keys can
        // be built from material but not used for encryption through this provider.
        MECHANISMS_FIPS.put("SecretKeyFactory.Generic", LunaSecretKeyFactoryGeneric.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.AES", LunaSecretKeyFactoryAES.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.ARIA", LunaSecretKeyFactoryARIA.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.DES", LunaSecretKeyFactoryDES.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.DESede", LunaSecretKeyFactoryDES3.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.SecretKeyFactory.DES3", "DESede");
        MECHANISMS_FIPS.put("SecretKeyFactory.RC2", LunaSecretKeyFactoryRC2.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.RC4", LunaSecretKeyFactoryRC4.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.SecretKeyFactory.ARC4", "RC4");
        MECHANISMS_FIPS.put("Alg.Alias.SecretKeyFactory.ARCFOUR", "RC4");
        MECHANISMS_FIPS.put("SecretKeyFactory.RC5", LunaSecretKeyFactoryRC5.class.getName());
        // Only the SHA1-based PBE factory is in the FIPS table. The MD2-based factory and cipher
        // are non-FIPS additions.
        MECHANISMS_FIPS.put("SecretKeyFactory.PBEWithSHA1AndDESede", LunaSecretKeyFactoryPBEWithSHA1AndDESede.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.PBKDF2WithHmacSHA1", LunaSecretKeyFactoryPBKDF2WithHmacSHA1.class.getName());
        MECHANISMS_FIPS.put("SecretKeyFactory.PBKDF2WithHmacSM3", LunaSecretKeyFactoryPBKDF2WithHmacSM3.class.getName());

        // HMAC, GMAC and CMAC implementations. The two aliases let the CMAC classes be found with
        // the cipher name first ("AESCmac", "DES3Cmac").
        MECHANISMS_FIPS.put("Mac.HmacSHA1", LunaMacHmacSHA1.class.getName());
        MECHANISMS_FIPS.put("Mac.HmacSHA224", LunaMacHmacSHA224.class.getName());
        MECHANISMS_FIPS.put("Mac.HmacSHA256", LunaMacHmacSHA256.class.getName());
        MECHANISMS_FIPS.put("Mac.HmacSHA384", LunaMacHmacSHA384.class.getName());
        MECHANISMS_FIPS.put("Mac.HmacSHA512", LunaMacHmacSHA512.class.getName());
        MECHANISMS_FIPS.put("Mac.GmacAES", LunaMacGmacAES.class.getName());
        MECHANISMS_FIPS.put("Mac.HmacSM3", LunaMacHmacSM3.class.getName());
        MECHANISMS_FIPS.put("Mac.CmacAES", LunaMacCmacAES.class.getName());
        MECHANISMS_FIPS.put("Mac.CmacDES3", LunaMacCmacDES3.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Mac.AESCmac", "CmacAES");
        MECHANISMS_FIPS.put("Alg.Alias.Mac.DES3Cmac", "CmacDES3");

        // RSA cipher entries use an empty mode, "RSA//padding". For a three-part request,
        // Cipher.getInstance also tries the "alg//padding" form and then the bare algorithm, so
        // "RSA/ECB/PKCS1Padding" and plain "RSA" can both reach LunaCipherRSAPKCS through these
        // aliases.
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA", "RSA//PKCS1v1_5");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA//PKCS1Padding", "RSA//PKCS1v1_5");
        MECHANISMS_FIPS.put("Cipher.RSA//PKCS1v1_5", LunaCipherRSAPKCS.class.getName());
        // NoPadding maps to a class separate from the PKCS#1 one, so the padding a caller names
        // decides which implementation runs.
        MECHANISMS_FIPS.put("Cipher.RSA//NoPadding", LunaCipherRSAX509.class.getName());
        
        
        // OAEPPadding with no digest has its own class, separate from the digest-specific ones.
        // The hyphenated "SHA-n" spellings below alias to the unhyphenated entries.
        MECHANISMS_FIPS.put("Cipher.RSA//OAEPPadding",LunaCipherRSAOAEP.class.getName());
        MECHANISMS_FIPS.put("Cipher.RSA//OAEPWithSHA1AndMGF1Padding",LunaCipherRSAOAEPWithSHA1.class.getName());
        MECHANISMS_FIPS.put("Cipher.RSA//OAEPWithSHA224AndMGF1Padding",LunaCipherRSAOAEPWithSHA224.class.getName());
        MECHANISMS_FIPS.put("Cipher.RSA//OAEPWithSHA256AndMGF1Padding",LunaCipherRSAOAEPWithSHA256.class.getName());
        MECHANISMS_FIPS.put("Cipher.RSA//OAEPWithSHA384AndMGF1Padding",LunaCipherRSAOAEPWithSHA384.class.getName());
        MECHANISMS_FIPS.put("Cipher.RSA//OAEPWithSHA512AndMGF1Padding",LunaCipherRSAOAEPWithSHA512.class.getName());

        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA//OAEPWithSHA-1AndMGF1Padding", "RSA//OAEPWithSHA1AndMGF1Padding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA//OAEPWithSHA-224AndMGF1Padding", "RSA//OAEPWithSHA224AndMGF1Padding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA//OAEPWithSHA-256AndMGF1Padding", "RSA//OAEPWithSHA256AndMGF1Padding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA//OAEPWithSHA-384AndMGF1Padding", "RSA//OAEPWithSHA384AndMGF1Padding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.RSA//OAEPWithSHA-512AndMGF1Padding", "RSA//OAEPWithSHA512AndMGF1Padding");

        // Single-DES ciphers: ECB and CBC without padding, and CBC with PKCS5 padding.
        MECHANISMS_FIPS.put("Cipher.DES/ECB/NoPadding", LunaCipherDESEcb.class.getName());
        MECHANISMS_FIPS.put("Cipher.DES/CBC/NoPadding", LunaCipherDESCbc.class.getName());
        MECHANISMS_FIPS.put("Cipher.DES/CBC/PKCS5Padding", LunaCipherDESCbcPad.class.getName());

        // The short PBE name aliases to the full CBC/PKCS5Padding transformation, so
        // Cipher.getInstance("PBEWithSHA1AndDESede") resolves to the same class.
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.PBEWithSHA1AndDESede", "PBEWithSHA1AndDESede/CBC/PKCS5Padding");
        MECHANISMS_FIPS.put("Cipher.PBEWithSHA1AndDESede/CBC/PKCS5Padding", LunaCipherPBEWithSHA1AndDESede.class.getName());

        // Triple-DES ciphers are registered under "DESede". Each transformation has a matching
        // "DES3/..." alias below, which must be kept in step when one is added.
        MECHANISMS_FIPS.put("Cipher.DESede/ECB/NoPadding", LunaCipherDES3Ecb.class.getName());
        MECHANISMS_FIPS.put("Cipher.DESede/CBC/NoPadding", LunaCipherDES3Cbc.class.getName());
        MECHANISMS_FIPS.put("Cipher.DESede/CBC/PKCS5Padding", LunaCipherDES3CbcPad.class.getName());
        MECHANISMS_FIPS.put("Cipher.DESede/CBC/ISO10126Padding", LunaCipherDES3CbcISO10126Pad.class.getName());
        MECHANISMS_FIPS.put("Cipher.DESede/CTR/NoPadding", LunaCipherDES3Ctr.class.getName());

        MECHANISMS_FIPS.put("Alg.Alias.Cipher.DES3/ECB/NoPadding", "DESede/ECB/NoPadding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.DES3/CBC/NoPadding", "DESede/CBC/NoPadding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.DES3/CBC/PKCS5Padding", "DESede/CBC/PKCS5Padding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.DES3/CBC/ISO10126Padding", "DESede/CBC/ISO10126Padding");
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.DES3/CTR/NoPadding", "DESede/CTR/NoPadding");

        // Each AES mode and padding is a separate class, and none of these entries use an
        // "alg//pad" form. A mode or padding not listed here or reached through an alias is not
        // found in this provider.
        MECHANISMS_FIPS.put("Cipher.AES/ECB/NoPadding", LunaCipherAESEcb.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/CBC/NoPadding", LunaCipherAESCbc.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/CBC/PKCS5Padding", LunaCipherAESCbcPad.class.getName());
        // A numeric alias that resolves to CBC with PKCS5 padding.
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.2.16.840.1.101.3.4.1.5", "AES/CBC/PKCS5Padding");
        MECHANISMS_FIPS.put("Cipher.AES/CBC/ISO10126Padding", LunaCipherAEScbcISO10126Pad.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/CFB8/NoPadding", LunaCipherAESCfb8.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/CFB128/NoPadding", LunaCipherAESCfb128.class.getName());
        // Plain "CFB" resolves to the 8-bit feedback class, not to CFB128. Callers wanting 128-bit
        // feedback must name CFB128 explicitly.
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.AES/CFB/NoPadding", "AES/CFB8/NoPadding");
        MECHANISMS_FIPS.put("Cipher.AES/OFB/NoPadding", LunaCipherAESOfb.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/CTR/NoPadding", LunaCipherAESCtr.class.getName());
        // GCM, key wrap (KW) and padded key wrap (KWP) have AES entries only. The ARIA group below
        // has none of these modes.
        MECHANISMS_FIPS.put("Cipher.AES/GCM/NoPadding", LunaCipherAESGcm.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/KW/NoPadding", LunaCipherAESKw.class.getName());
        MECHANISMS_FIPS.put("Cipher.AES/KWP/NoPadding", LunaCipherAESKwp.class.getName());

        // ARIA follows the AES layout for ECB, CBC, CFB, OFB and CTR, including the alias that
        // maps "CFB" to CFB8.
        MECHANISMS_FIPS.put("Cipher.ARIA/ECB/NoPadding", LunaCipherARIAEcb.class.getName());
        MECHANISMS_FIPS.put("Cipher.ARIA/CBC/NoPadding", LunaCipherARIACbc.class.getName());
        MECHANISMS_FIPS.put("Cipher.ARIA/CBC/PKCS5Padding", LunaCipherARIACbcPad.class.getName());
        MECHANISMS_FIPS.put("Cipher.ARIA/CBC/ISO10126Padding", LunaCipherARIAcbcISO10126Pad.class.getName());
        MECHANISMS_FIPS.put("Cipher.ARIA/CFB8/NoPadding", LunaCipherARIACfb8.class.getName());
        MECHANISMS_FIPS.put("Cipher.ARIA/CFB128/NoPadding", LunaCipherARIACfb128.class.getName());
        MECHANISMS_FIPS.put("Alg.Alias.Cipher.ARIA/CFB/NoPadding", "ARIA/CFB8/NoPadding");
        MECHANISMS_FIPS.put("Cipher.ARIA/OFB/NoPadding", LunaCipherARIAOfb.class.getName());
        MECHANISMS_FIPS.put("Cipher.ARIA/CTR/NoPadding", LunaCipherARIACtr.class.getName());

        // The three key-derivation mechanisms are exposed as KeyAgreement services, so callers
        // obtain them with KeyAgreement.getInstance and these names.
        MECHANISMS_FIPS.put("Cipher.ECIES", LunaCipherECIES.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.CKKeyDerivationSHA1", LunaKeyDerivationHashSHA1.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.CKKeyDerivationSM3", LunaKeyDerivationHashSM3.class.getName());
        MECHANISMS_FIPS.put("KeyAgreement.CKKeyDerivationPRFKDF", LunaKeyDerivationPRFKDF.class.getName());

    }

    /**
     * Must run after the FIPS block: putAll copies whatever MECHANISMS_FIPS holds at that moment,
     * so the non-FIPS table starts with every FIPS entry. With the keys added below, an entry put
     * here with an existing key would replace the FIPS value.
     */
    static 
    {
        // Process the fips, then add any NON FIPS ones (overriding with non-fips version)
        MECHANISMS_NON_FIPS.putAll(MECHANISMS_FIPS);
    	
        // Diffie-Hellman key pair generation and agreement exist only in the non-FIPS table. DH is
        // also registered as an alias in both types.
        MECHANISMS_NON_FIPS.put("KeyPairGenerator.DiffieHellman", LunaKeyPairGeneratorDh.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.KeyPairGenerator.DH", "DiffieHellman");
        
        // RC2 and RC5 parameter classes are added here with "CBC" aliases. The BIP32 parameters
        // pair with the two BIP32 key pair generators added further down.
        MECHANISMS_NON_FIPS.put("AlgorithmParameters.RC2", LunaParametersRC2.class.getName());
        MECHANISMS_NON_FIPS.put("AlgorithmParameters.RC5", LunaParametersRC5.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.AlgorithmParameters.RC2CBC", "RC2");
        MECHANISMS_NON_FIPS.put("Alg.Alias.AlgorithmParameters.RC5CBC", "RC5");
        MECHANISMS_NON_FIPS.put("AlgorithmParameters.BIP32", LunaParametersBIP32.class.getName());

        // The non-FIPS X9.31 signatures use the FIPS names with a "NonFIPS" suffix and map to
        // separate classes, so both families are available side by side in non-FIPS mode.
        MECHANISMS_NON_FIPS.put("Signature.MD2withRSA", LunaSignatureMD2withRSA.class.getName());
        MECHANISMS_NON_FIPS.put("Signature.NONEwithX9_31RSANonFIPS", LunaSignatureRSAX9_31NonFips.class.getName());
        MECHANISMS_NON_FIPS.put("Signature.SHA1withX9_31RSANonFIPS", LunaSignatureSHA1withRSAX9_31NonFips.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-1withX9_31RSANonFIPS", "SHA1withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHAwithX9_31RSANonFIPS", "SHA1withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-1/RSA/X9.31NonFIPS", "SHA1withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA1/RSA/X9.31NonFIPS", "SHA1withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA/RSA/X9.31NonFIPS", "SHA1withX9_31RSANonFIPS");

        MECHANISMS_NON_FIPS.put("Signature.SHA224withX9_31RSANonFIPS", LunaSignatureSHA224withRSAX9_31NonFips.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-224withX9_31RSANonFIPS", "SHA224withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-224/RSA/X9.31NonFIPS", "SHA224withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA224/RSA/X9.31NonFIPS", "SHA224withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Signature.SHA256withX9_31RSANonFIPS", LunaSignatureSHA256withRSAX9_31NonFips.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-256withX9_31RSANonFIPS", "SHA256withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-256/RSA/X9.31NonFIPS", "SHA256withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA256/RSA/X9.31NonFIPS", "SHA256withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Signature.SHA384withX9_31RSANonFIPS", LunaSignatureSHA384withRSAX9_31NonFips.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-384withX9_31RSANonFIPS", "SHA384withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-384/RSA/X9.31NonFIPS", "SHA384withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA384/RSA/X9.31NonFIPS", "SHA384withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Signature.SHA512withX9_31RSANonFIPS", LunaSignatureSHA512withRSAX9_31NonFips.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-512withX9_31RSANonFIPS", "SHA512withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA-512/RSA/X9.31NonFIPS", "SHA512withX9_31RSANonFIPS");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Signature.SHA512/RSA/X9.31NonFIPS", "SHA512withX9_31RSANonFIPS");
        
        // MD2 is available as a digest only when the non-FIPS table is installed.
        MECHANISMS_NON_FIPS.put("MessageDigest.MD2", MD2.class.getName());

        MECHANISMS_NON_FIPS.put("KeyAgreement.DiffieHellman", LunaKeyAgreementDh.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.KeyAgreement.DH", "DiffieHellman");

        // BIP32 master and child derivation are exposed through the KeyPairGenerator type.
        MECHANISMS_NON_FIPS.put("KeyPairGenerator.BIP32Master", LunaKeyPairDerivationBIP32Master.class.getName());
        MECHANISMS_NON_FIPS.put("KeyPairGenerator.BIP32Child", LunaKeyPairDerivationBIP32Child.class.getName());

        // The RC4 key generator takes the same ARC4 and ARCFOUR aliases as the RC4 secret key
        // factory in the FIPS table.
        MECHANISMS_NON_FIPS.put("KeyGenerator.RC2", LunaKeyGeneratorRc2.class.getName());
        MECHANISMS_NON_FIPS.put("KeyGenerator.RC4", LunaKeyGeneratorRc4.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.KeyGenerator.ARC4", "RC4");
        MECHANISMS_NON_FIPS.put("Alg.Alias.KeyGenerator.ARCFOUR", "RC4");
        MECHANISMS_NON_FIPS.put("KeyGenerator.RC5", LunaKeyGeneratorRc5.class.getName());
        MECHANISMS_NON_FIPS.put("KeyGenerator.HmacMD5", LunaKeyGeneratorGenericSecret.class.getName());

        // The MD2-based PBE secret key factory and its cipher are added together. The cipher's
        // short alias maps to the full CBC/PKCS5Padding form.
        MECHANISMS_NON_FIPS.put("SecretKeyFactory.PBEWithMD2AndDES", LunaSecretKeyFactoryPBEWithMD2AndDES.class.getName());

        MECHANISMS_NON_FIPS.put("Mac.HmacMD5", LunaMacHmacMD5.class.getName());

        MECHANISMS_NON_FIPS.put("Cipher.PBEWithMD2AndDES/CBC/PKCS5Padding", LunaCipherPBEWithMD2AndDES.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Cipher.PBEWithMD2AndDES", "PBEWithMD2AndDES/CBC/PKCS5Padding");
        
        // RC2 ciphers: ECB and CBC without padding, and CBC with PKCS5 padding.
        MECHANISMS_NON_FIPS.put("Cipher.RC2/ECB/NoPadding", LunaCipherRC2Ecb.class.getName());
        MECHANISMS_NON_FIPS.put("Cipher.RC2/CBC/NoPadding", LunaCipherRC2Cbc.class.getName());
        MECHANISMS_NON_FIPS.put("Cipher.RC2/CBC/PKCS5Padding", LunaCipherRC2CbcPad.class.getName());
        
        // RC4 is registered with mode "NONE", and three aliases map the bare names RC4, ARC4 and
        // ARCFOUR to it. Cipher.getInstance("RC4") therefore resolves through the alias.
        MECHANISMS_NON_FIPS.put("Cipher.RC4/NONE/NoPadding", LunaCipherRC4.class.getName());
        MECHANISMS_NON_FIPS.put("Alg.Alias.Cipher.RC4", "RC4/NONE/NoPadding");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Cipher.ARC4", "RC4/NONE/NoPadding");
        MECHANISMS_NON_FIPS.put("Alg.Alias.Cipher.ARCFOUR", "RC4/NONE/NoPadding");
        
        // RC5 ciphers mirror the RC2 set.
        MECHANISMS_NON_FIPS.put("Cipher.RC5/ECB/NoPadding", LunaCipherRC5Ecb.class.getName());
        MECHANISMS_NON_FIPS.put("Cipher.RC5/CBC/NoPadding", LunaCipherRC5Cbc.class.getName());
        MECHANISMS_NON_FIPS.put("Cipher.RC5/CBC/PKCS5Padding", LunaCipherRC5CbcPad.class.getName());

        
    }
    /**
     * The provider name.
     */
    private static final String NAME = "LunaProvider";

    /**
     * The provider information string.
     */
    private static final String INFO = "Java Security Provider for SafeNet Luna hardware";

    /**
     * The provider version number.
     */
    private static final double VERSION = 7.3;
    
    /**
     * The singleton of this provider.
     */
    private static LunaProvider instance = new LunaProvider();

    /**
     * Create an instance of this provider. It is the responsibility of the
     * caller to provide registration to the java.security.Security class if
     * required. The FIPS or non-FIPS mechanisms are registered depending on
     * whether FIPS mode is enabled.
     */
    public LunaProvider() {
	// Sets the name, version and info that Provider keeps. The getters below return the same
	// constants.
	super(NAME, VERSION, INFO);
	
	// The FIPS choice is read once, when the instance is built. The static singleton is built
	// during class initialisation, so its mechanism set reflects the FIPS setting at that moment,
	// and a later change does not alter already-built providers. putAll copies the entries into
	// this provider's properties, which is how the JCA finds its services.
	if ( LunaSlotManager.getInstance().isFIPSEnabled() == true )
	    this.putAll(MECHANISMS_FIPS);
	else
	    this.putAll(MECHANISMS_NON_FIPS);
    
    }

    /**
     * @return the instance of this singleton.
     */
    public static LunaProvider getInstance() {
	// Returns the instance made when the class was initialised, after both static tables were
	// filled. Instances made directly with the public constructor are separate objects with their
	// own mSlot.
	return instance;
    }

    /**
     * @return the provider name.
     */
    public String getName() {
	// Returns the same constant passed to the superclass constructor.
	return NAME;
    }

    /**
     * @return the provider information.
     */
    public String getInfo() {
	// Returns the same constant passed to the superclass constructor.
	return INFO;
    }

    /**
     * @return the current runtime provider version.
     */
    public double getVersion() {
	// Returns the same constant passed to the superclass constructor.
	return VERSION;
    }

    /**
     * @param handler handler to use if required
     */
 	
    public void setCallbackHandler(CallbackHandler handler)
    {
    	//We do not support for callbackhandler at the moment.
    }
    
    /**
     * Login to a specific Partition using a method defined by this 
     * security provider.
     * <p>
     * In the case of LunaProvider, this involves opening a 
     * keystore object for this partition.
     * @param subject   The Subject representing the token.  
     * @param handler   The CallbackHandler for communication 
     *                  with the end user.
     * @throws LoginException on errors.
     */

    public void login(Subject subject, CallbackHandler handler)
                  throws LoginException
    {
    	// Get the principal from the list of Principals and check if the Principal is null or not.
    	Set  <Principal> principals = subject.getPrincipals();
    	// Only the first principal and the first private credential are read, in whatever order
    	// the subject's sets iterate. Any further entries are ignored.
    	Set  <Object> creds = subject.getPrivateCredentials();
    	
    	// A subject with no principals is rejected before any slot state changes.
    	if ( principals.iterator().hasNext() == false )
    	{
    		throw new LoginException("Login principal not provided");
    	}
        
    	else
	
    	{
	
    		// The principal's name must be a decimal slot number. Integer.parseInt throws
    		// NumberFormatException, not LoginException, for a name such as "slot1" or an empty
    		// string.
    		Principal principal = principals.iterator().next();
    		String slot = principal.getName();    		
    	
    		// mSlot is assigned before the credential check, so a later logout() targets this slot
    		// even if this login then throws because no credential was given.
    		mSlot = Integer.parseInt(slot);
    		
    		// Checks if the credentials are null or not.
    		//In case of no credentials provided, throws Login Exception

    		if ( creds.iterator().hasNext() == false )
    		{
    			// Thrown when the subject has no private credentials at all. A credential that is
    			// not a String instead fails with ClassCastException at the cast below.
    			throw new LoginException("Login credential not provided");
     		}

    		// The password is taken as a String and turned into a char array only for the keystore
    		// load.
    		String partitionPassword = (String) creds.iterator().next();

			// The store stays local to this method and is neither returned nor kept, so what lasts
			// from a login is the mSlot value and whatever effects the load call has.
			KeyStore myStore = null;
			
			// The keystore receives the slot, not as a file, but as a stream whose bytes spell
			// "slot:" followed by the principal name. For a principal named "3", the stream holds
			// "slot:3".
			try {
				// Uses the original principal string, not the parsed int, so a name such as "03"
				// goes into the descriptor as "03".
				StringBuilder slotDescriptor = new StringBuilder("slot:");
				slotDescriptor.append(slot);
				
				// And try to open the Keystore for this partition.
				ByteArrayInputStream descriptorStream = 
					new ByteArrayInputStream(slotDescriptor.toString().getBytes());
				// This searches the registered providers, not this instance, for the "Luna" type.
				// It needs a provider offering KeyStore.Luna to be registered with Security;
				// otherwise it throws KeyStoreException, which becomes a LoginException below.
				myStore = KeyStore.getInstance("Luna");
				// getBytes() uses the platform default charset. The password's characters are
				// passed as typed.
				myStore.load(descriptorStream, partitionPassword.toCharArray());

				// Logged only after the load returns, so the message means the keystore accepted
				// the slot and password.
				LOGGER.log(Level.FINE, "Re-established login context for " + slotDescriptor);				

			} catch (KeyStoreException kse) {
			    // Each checked exception is replaced by a LoginException with a fixed message and
			    // no cause attached, so the underlying exception's detail is not carried to the
			    // caller.
			    throw new LoginException("Unable to create keystore object");
			} catch (NoSuchAlgorithmException nsae) {
			    // Raised when no registered provider can supply the keystore's algorithms during
			    // the load.
			    throw new LoginException("Unexpected NoSuchAlgorithmException while loading keystore");
			} catch (CertificateException ce) {
			    // Raised from load for certificate errors.
			    throw new LoginException("Unexpected CertificateException while loading keystore");
			} catch (IOException ioe) {
			    // Covers I/O errors from load. The descriptor stream itself cannot fail on read,
			    // so this comes from the load step.
			    throw new LoginException("Unexpected IOException while loading keystore.");
			}

    	}
	}

    /**
     * Log out from the partition using a method defined by this
     * security provider.
     * @exception LoginException on errors.
     */

    public void logout() throws LoginException
    {
    	// Depends on mSlot, which only login() sets. Without a prior login() on this instance, the
    	// global form is called.
    	if (mSlot == -1) {
    	    // Logs out through LunaSlotManager with no slot argument.
    	    LunaSlotManager.getInstance().logout();
    	} else {
    	    // mSlot is not reset afterwards, so calling logout() again targets the same slot until
    	    // another login() changes it.
    	    LunaSlotManager.getInstance().logout(mSlot);
    	}
    }
    

}
