/*
 * Keeps private keys in a Java KeyStore file, mirrors each key record in the base key manager, and
 * builds 65-byte recoverable ECDSA signatures and ECIES encryption and decryption from the stored
 * keys. The constructor opens or creates the store file; addKey and generateRandomKey first
 * register the key with the superclass, then wrap its private key in a self-signed certificate,
 * write the store back to disk, and undo the superclass registration on failure. Signing and key
 * agreement go through loadKeyEntry, which fills four caches keyed by key id. The signer re-signs
 * until r and s suit the output, lowers s, finds the recovery id and packs header, r and s.
 * Verification recovers the public key for each candidate id and compares it with the stored one.
 */
package com.dalleria.omnione.core.key.extend.hsm;

import com.dalleria.omnione.core.crypto.GDPCryptoHelperClient;
import com.dalleria.omnione.core.crypto.GDPCryptoHelperServer;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha512;
import com.dalleria.omnione.core.eoscommander.crypto.ec.CurveParam;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcTools;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPublicKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.Base58;
import com.dalleria.omnione.core.exception.IWErrorCode;
import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.data.AESType;
import com.dalleria.omnione.core.key.data.IWKdf;
import com.dalleria.omnione.core.key.data.IWKey;
import com.dalleria.omnione.core.key.extend.BaseKeyManager;
import com.dalleria.omnione.core.util.GDPLogger;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.security.interfaces.ECPrivateKey;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPublicKeySpec;
import java.security.spec.EllipticCurve;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.KeyAgreement;

import org.spongycastle.asn1.ASN1Encodable;
import org.spongycastle.asn1.ASN1InputStream;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.x9.X9IntegerConverter;
import org.spongycastle.jcajce.provider.asymmetric.util.EC5Util;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.ECPointUtil;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECNamedCurveParameterSpec;
import org.spongycastle.jce.spec.ECNamedCurveSpec;
import org.spongycastle.math.ec.ECAlgorithms;
import org.spongycastle.math.ec.ECPoint;
import org.spongycastle.util.Arrays;
import org.spongycastle.util.encoders.Hex;

/**
 * Key manager that keeps its keys in a key store file and signs or derives
 * ECIES secrets through the configured security provider.
 */
public class HsmKeyManager extends BaseKeyManager {

	/**
	 * Static and shared by every instance, so it must be set before construction. When true,
	 * loadKeyStore asks for the key store type with no provider name. When false,
	 * getECIESEncryptBytes, getECIESDecryptBytes and deriveSharedSecret throw
	 * ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES.
	 */
	public static boolean nCipherMode = false;

	public static String defaultKeyStoreType = null;
	public static String secureRandomAlgorithm = null;

	/**
	 * Key store type passed to KeyStore.getInstance in both modes.
	 */
	private static final String keyStoreType = "";

	/**
	 * Provider name used for the key store when nCipherMode is false, and in every mode for
	 * KeyPairGenerator, AlgorithmParameters and KeyFactory lookups.
	 */
	private static final String providerName = "";
	/**
	 * Algorithm name given to KeyPairGenerator for both EC branches of generateRandomKey and for
	 * generateEcKeyPair.
	 */
	private static final String keyAlgorithmName = "";

	/**
	 * Algorithm passed to Signature.getInstance in signCanonicalMessage; its output must parse as
	 * a DER SEQUENCE of two INTEGERs for the signing loop to finish.
	 */
	private static final String signatureAlgorithm = "";
	private static final String keyAgreementAlgorithm = "";

	/**
	 * Key store password.
	 */
	private char[] keyStorePassword = null;

	/**
	 * The file path of the key store.
	 */
	private String keyStorePath = "";

	/**
	 * Key store.
	 */
	private KeyStore keyStore = null;

	/**
	 * Key id to the Key returned by keyStore.getKey. loadKeyEntry treats the presence of an id
	 * here as "already loaded", so removing an id only from this map forces a full reload that
	 * overwrites the other three maps. ConcurrentHashMap rejects null values, so an alias with no
	 * key makes the put in loadKeyEntry throw a NullPointerException.
	 */
	private final ConcurrentHashMap<String, Key> keyEntryCache = new ConcurrentHashMap<>();

	/**
	 * Key id to the EC public key from the entry's certificate; deriveSharedSecret reads the curve
	 * order from it to choose the curve of the other party's key.
	 */
	private final ConcurrentHashMap<String, ECPublicKey> publicKeyCache = new ConcurrentHashMap<>();

	/**
	 * Key id to the private key that initializes Signature in signCanonicalMessage; it is filled
	 * in the same pass as the other caches.
	 */
	private final ConcurrentHashMap<String, PrivateKey> privateKeyCache = new ConcurrentHashMap<>();

	/**
	 * Key id to the uncompressed Spongy Castle form of the public key. Its curve order picks the
	 * curve type, and its compressed encoding is what recoverRecoveryId must reproduce.
	 */
	private final ConcurrentHashMap<String, ECPoint> curvePointCache = new ConcurrentHashMap<>();

	/**
	 * constructor
	 * 
	 * @param _keyFilePath key file path
	 * @param _password key password
	 * @throws IWException if the key store cannot be created or loaded
	 */
	public HsmKeyManager(String _keyFilePath, char[] _password) throws IWException {
		super(_keyFilePath);
		// The base class receives the raw path, while loadKeyStore appends a suffix to build the
		// store file path, so both files are derived from the same argument.
		loadKeyStore(_keyFilePath, _password);
	}

	/**
	 * This API loads a key store using the given key file path and password.
	 * @param _filePath file path
	 * @param _password key password
	 * @throws IWException if failed to write or create a key file
	 */
	private void loadKeyStore(String _filePath, char[] _password) throws IWException {
		// Security.addProvider does nothing when a provider with the same name is already
		// installed, so building several managers does not stack copies.
		Security.addProvider(new BouncyCastleProvider());
		// Sets a JVM-wide system property, visible to every thread and every other instance.
		System.setProperty(IWKdf.K(""), GsonWrapper.K(""));

		keyStorePath = _filePath + IWKdf.K("");

		try {
			// The caller's array is kept by reference, not copied, so if the caller clears it
			// later, every later getKey, setKeyEntry and store call receives the cleared password.
			keyStorePassword = _password;

			// Under nCipherMode the key store comes from whichever installed provider supplies the
			// type; otherwise it is pinned to providerName.
			if (nCipherMode) {
				keyStore = KeyStore.getInstance(keyStoreType);
			} else {
				keyStore = KeyStore.getInstance(keyStoreType, providerName);
			}

			File file = new File(keyStorePath);

			// For a missing file, load(null, password) creates an empty in-memory store, which is
			// written out at once so later calls always find a file to load or overwrite.
			if (!file.exists()) {
				keyStore.load(null, _password);
				GDPLogger.debug(GsonWrapper.K(""));

				FileOutputStream fos = new FileOutputStream(new File(keyStorePath));

				keyStore.store(fos, keyStorePassword);

				fos.close();
			} else {
				// Every exception in this method, including a failed read or a wrong password
				// while loading, is reported as ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL with the cause
				// attached.
				FileInputStream fis = new FileInputStream(keyStorePath);
				keyStore.load(fis, _password);
				GDPLogger.debug(IWKdf.K(""));
				fis.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
		}

	}

	/**
	 * Add a given key.
	 * @param _key key
	 * @throws IWException if failed to write or create a key file
	 */
	@Override
	public void addKey(IWKey _key) throws IWException {
		// The caller's IWKey is changed: its private key is swapped for a new EosPrivateKey built
		// only from the same curve parameters before the superclass stores the record. The private
		// key taken out here goes only into the key store.
		EosPrivateKey priKey =_key.getEosPriKey();
		_key.setEosPriKey(new EosPrivateKey(priKey.getCurveParam()));
		super.addKey(_key);

		try {
			GDPCryptoHelperServer gdpCryptoHelper = new GDPCryptoHelperServer();
			
			// Only SECP256_K1 maps to the K1 enum value; every other curve type is treated as
			// SECP256_R1.
			GDPCryptoHelperServer.CurveParamEnum curveParam = 
					priKey.getCurveParam().getCurveParamType() == CurveParam.SECP256_K1 
					? GDPCryptoHelperServer.CurveParamEnum.SECP256_K1 
					: GDPCryptoHelperServer.CurveParamEnum.SECP256_R1;
			
			EosPublicKey pubKey = priKey.getPublicKey();
			// Converts the raw EOS private and public key bytes into JCA key objects, so the
			// certificate builder and KeyStore.setKeyEntry can accept them.
			ECPrivateKey ecPriKey = gdpCryptoHelper.eosPriKeyToECPriKeyV2(priKey.getBytes(), curveParam);
			ECPublicKey ecPubKey = gdpCryptoHelper.getEcPublicKeyV2(pubKey.getBytes(), curveParam);

			// Create a new certificate.
			X509Certificate certificate = createSelfSignedCertificate(ecPubKey, ecPriKey);
			// verify throws when the certificate signature does not check against the public key,
			// so a mismatched pair aborts before the key store is touched.
			certificate.verify(ecPubKey);

			// Save the new key and certificate chain wrapping the public key.
			X509Certificate[] certificates = { certificate };
			// The alias is the key id, and the entry is protected with the store password. The
			// entry exists only in memory until the store call below rewrites the whole file.
			keyStore.setKeyEntry(_key.getKeyId(), ecPriKey, keyStorePassword, certificates);

			FileOutputStream fos = new FileOutputStream(new File(keyStorePath));
			keyStore.store(fos, keyStorePassword);
			fos.close();

			GDPLogger.debug(GsonWrapper.K("") + _key.getKeyId() + IWKdf.K(""));

		} catch (Exception e) {
			e.printStackTrace();
			// Undoes super.addKey so the base manager does not list a key the key store lacks. An
			// entry already set in memory stays until the next store or reload.
			super.removeKey(_key.getKeyId());
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
		}
	}

	/**
	 * Generate a random key.
	 * @param _keyId key id
	 * @param _algorithmType algorithm type
	 * @throws IWException if failed to write or create a key file
	 */
	@Override
	public void generateRandomKey(String _keyId, int _algorithmType) throws IWException {
		// Checks run in order: lock state, duplicate id, then algorithm type. Only SECP256k1,
		// SECP256r1 and RSA pass.
		if (!isUnLock()) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
		}

		if (isExistKey(_keyId)) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_KEYID_ALREADY_EXIST);
		}

		if (_algorithmType != IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256k1.getValue() 
				&& _algorithmType != IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue() 
				&& _algorithmType != IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue()) {

			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_ALGORITHM_TYPE);
		}

		KeyPair keyPair = null;

		// In both EC branches the public key made by eosPrivateKey is replaced by the compressed
		// public key of the provider-generated pair. The IWKey therefore holds that provider
		// public key next to the local EosPrivateKey, while the provider private key goes only
		// into the key store.
		if (_algorithmType == IWKey.ALGORITHM_TYPE.ALGORITHM_SECP256r1.getValue()) {

			EosPrivateKey eosPrivateKey = new EosPrivateKey(CurveParam.SECP256_R1);
			EosPublicKey eosPublicKey = eosPrivateKey.getPublicKey();

			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyAlgorithmName, providerName);
				ECGenParameterSpec spec = new ECGenParameterSpec(GsonWrapper.K(""));
				kpg.initialize(spec);
				keyPair = kpg.generateKeyPair();
				// encodeCompressedPoint yields SEC compressed form: one prefix byte, 0x02 or 0x03
				// for the parity of y, then 32 bytes of x, 33 bytes in all for a 256-bit curve.
				byte[] pubKey = encodeCompressedPoint(keyPair.getPublic());
				eosPublicKey = new EosPublicKey(pubKey, EcTools.getCurveParam(CurveParam.SECP256_R1));
			} catch (Exception e) {
				e.printStackTrace();
				throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
			}

			IWKey pKey = new IWKey(_keyId, _algorithmType, eosPublicKey, eosPrivateKey);
			// Prints the public key to standard output, not to GDPLogger.
			System.out.println(IWKdf.K("") + eosPublicKey);

			// save key
			super.addKey(pKey);

		} else if (_algorithmType == IWKey.ALGORITHM_TYPE.ALGORITHM_TYPE_RSA.getValue()) {
			// The 2048-bit pair comes from providerName and is the pair certified and stored
			// below. A second 1024-bit pair from the default provider supplies the private key
			// placed in the IWKey record.
			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", providerName);
				kpg.initialize(2048);
				keyPair = kpg.generateKeyPair();

				kpg = KeyPairGenerator.getInstance("RSA");
				kpg.initialize(1024);
				KeyPair tempKeyPair = kpg.generateKeyPair();

				// save key to a local storage
				IWKey pKey = new IWKey(_keyId, _algorithmType, keyPair.getPublic(), tempKeyPair.getPrivate());

				super.addKey(pKey);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
			}
		} else {

			// Reached only for SECP256k1, since the type check above admits no fourth value. This
			// EosPublicKey constructor takes the curve constant first and the bytes second.
			EosPrivateKey eosPrivateKey = new EosPrivateKey(CurveParam.SECP256_K1);
			EosPublicKey eosPublicKey = eosPrivateKey.getPublicKey();

			try {
				KeyPairGenerator kpg = KeyPairGenerator.getInstance(keyAlgorithmName, providerName);
				ECGenParameterSpec spec = new ECGenParameterSpec(GsonWrapper.K(""));
				kpg.initialize(spec);
				keyPair = kpg.generateKeyPair();
				byte[] pubKey = encodeCompressedPoint(keyPair.getPublic());
				eosPublicKey = new EosPublicKey(CurveParam.SECP256_K1, pubKey);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
			}

			IWKey pKey = new IWKey(_keyId, _algorithmType, eosPublicKey, eosPrivateKey);
			System.out.println(IWKdf.K("") + eosPublicKey);

			// save key
			super.addKey(pKey);
		}

		// Common tail for all three branches. keyPair is non-null here, because each branch either
		// assigned it or threw. On any failure the superclass record just added is removed, so
		// both stores agree.
		try {
			// Create a new certificate.
			X509Certificate certificate = createSelfSignedCertificate(keyPair.getPublic(), keyPair.getPrivate());
			certificate.verify(keyPair.getPublic());

			// Save the new key and certificate chain wrapping the public key.
			X509Certificate[] certificates = { certificate };
			keyStore.setKeyEntry(_keyId, keyPair.getPrivate(), keyStorePassword, certificates);

			FileOutputStream fos = new FileOutputStream(new File(keyStorePath));
			keyStore.store(fos, keyStorePassword);
			fos.close();

			GDPLogger.debug(GsonWrapper.K("") + _keyId + IWKdf.K(""));
		} catch (Exception e) {
			e.printStackTrace();
			super.removeKey(_keyId);
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
		}
	}

	@Override
	public void removeKey(String _keyId) throws IWException {
		// The base record is removed first and the key store afterwards. A failure while writing
		// the file therefore leaves the key gone from the base manager but possibly still in the
		// file. Only keyEntryCache is cleared; the other caches are overwritten on the next load.
		super.removeKey(_keyId);
		keyEntryCache.remove(_keyId);

		try {
			// KeyStore.getKey returns null for an absent alias, so the loop ends at once for a key
			// that was never stored, and the file is still rewritten.
			while (keyStore.getKey(_keyId, keyStorePassword) != null) {
				GDPLogger.debug(GsonWrapper.K(""));
				keyStore.deleteEntry(_keyId);
			}

			FileOutputStream fos = new FileOutputStream(new File(keyStorePath));
			keyStore.store(fos, keyStorePassword);
			fos.close();
		} catch (Exception e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_FILE_WRITE_FAIL, e);
		}
	}

	/**
	 * This is an API to sign a message with a specific key.
	 * @param _keyId key id
	 * @param msg data to sign
	 * @return signature made by data
	 * @throws IWException if an invalid data length
	 */
	@Override
	protected byte[] signMessage(String _keyId, byte[] msg)
			throws IWException {
		// Ordinary signing does not require r and s to be exactly 32 bytes each.
		return signMessageInternal(_keyId, msg, false);
	}

	/**
	 * @param _aliasName identifier for key
	 * @param _msg data to sign
	 * @param isDid whether r and s must both be 32 bytes long
	 * @return signature
	 */
	@Override
	protected byte[] signMessageInternal(String _aliasName, byte[] _msg, boolean isDid) throws IWException {
		// Starts with isFirstTryFailed false, which allows signCanonicalMessage one
		// reload-and-retry after an exception.
		return signCanonicalMessage(_aliasName, _msg, false, isDid);
	}

	/**
	 * Returns header, r, s as 65 bytes, or null when the key is missing, is not private, has no
	 * matching recovery id, or fails twice. Any exception drops the id from keyEntryCache so
	 * loadKeyEntry rereads the key store, and the call is repeated once with isFirstTryFailed
	 * true; the second failure returns null.
	 */
	@SuppressWarnings("restriction")
	protected byte[] signCanonicalMessage(String _aliasName, byte[] _msg, boolean isFirstTryFailed, boolean isDid) throws IWException {
		try {
			// Only the first call for an id reads the key store; later calls use the four caches
			// filled here.
			loadKeyEntry(_aliasName);

			Key key = keyEntryCache.get(_aliasName);
			PrivateKey privateKey = privateKeyCache.get(_aliasName);
			ECPoint curvePoint = curvePointCache.get(_aliasName);

			if (key == null) {
				GDPLogger.debug(IWKdf.K("") + _aliasName + GsonWrapper.K(""));
				return null;
			} else if (!(key instanceof PrivateKey)) {
				GDPLogger.debug(IWKdf.K("") + _aliasName + GsonWrapper.K(""));
				return null;
			}

			// The curve is recognised by its order: equal to the SECP256_K1 order n means K1, and
			// any other order is treated as R1.
			BigInteger curveOrder = curvePoint.getCurve().getOrder();
			BigInteger curveN;
			Signature sig;

			int curveType = curveOrder.equals(EcTools.getCurveParam(CurveParam.SECP256_K1).n()) ? CurveParam.SECP256_K1 : CurveParam.SECP256_R1;

			BigInteger r;
			BigInteger s;

			// Sign until the DER signature yields usable r and s values.
			while (true) {
				// The provider is chosen by nCipherMode. A fresh Signature per pass keeps each
				// attempt independent.
				sig = Signature.getInstance(signatureAlgorithm, nCipherMode ? "" : "");

				sig.initSign(privateKey);
				sig.update(_msg);
				byte[] signature = sig.sign();

				// A DER result that is not a SEQUENCE, or a SEQUENCE without exactly two elements,
				// starts another signing pass, so the loop only exits with r and s set.
				ASN1InputStream asn1 = new ASN1InputStream(new ByteArrayInputStream(signature));
				ASN1Primitive primitive = asn1.readObject();

				if (primitive instanceof ASN1Sequence) {
					ASN1Sequence sequence = (ASN1Sequence) primitive;
					ASN1Encodable[] rs = sequence.toArray();

					if (rs.length != 2) {
						continue;
					}

					ASN1Integer first = (ASN1Integer) rs[0].toASN1Primitive();
					ASN1Integer second = (ASN1Integer) rs[1].toASN1Primitive();
					r = first.getValue();
					s = second.getValue();

					// BigInteger.toByteArray gives minimal two's complement bytes. With isDid,
					// both r and s must take exactly 32 bytes, meaning the top bit is clear and
					// the value is at least 2^248. In every mode, an r of 33 bytes shaped 00 FF
					// followed by a byte with its top bit set is rejected, and a new signature is
					// drawn. The s test runs before s is lowered below.
					if ((!isDid || (r.toByteArray().length == 32 && s.toByteArray().length == 32)) &&
							!(r.toByteArray().length == 33 && r.toByteArray()[0] == 0x00 && r.toByteArray()[1] == (byte) 0xFF && r.toByteArray()[2] < 0)) {
						break;
					}
				}
			}

			curveN = EcTools.getCurveParam(curveType).n();

			// Low-s rule: an s above half the order is replaced by n minus s. With a toy order of
			// 10 and half of 5, s = 7 becomes 3. The new value is at most half the order, so it
			// still fits the 33-byte buffer below.
			BigInteger curveHalfOrder = EcTools.getCurveParam(curveType).halfCurveOrder();
			// Ensure signature is canonical. Canonical signatures have S values ≤ half curve order
			if(s.compareTo(curveHalfOrder) == 1){
				s = curveN.subtract(s);
			}

			// This hash feeds only the recovery-id search. It must equal the digest the signature
			// algorithm used internally, or neither candidate matches and null is returned.
			MessageDigest digest = MessageDigest.getInstance("");
			byte[] hash = digest.digest(_msg);

			// r and s are right-aligned in 33 bytes, because toByteArray may add a leading 0x00.
			// Example: a 31-byte r lands at offset 2, behind two zero bytes; a 33-byte r whose
			// first byte is 0x00 fills the buffer. Dropping the first byte later leaves exactly 32
			// bytes.
			byte[] rVal = new byte[33];
			byte[] sVal = new byte[33];

			System.arraycopy(r.toByteArray(), 0, rVal, rVal.length - r.toByteArray().length, r.toByteArray().length);
			System.arraycopy(s.toByteArray(), 0, sVal, sVal.length - s.toByteArray().length, s.toByteArray().length);

			byte recId;

			// The candidate is compared with the compressed form of the cached public key; a
			// negative id means neither parity reproduced it.
			if ((recId = recoverRecoveryId(rVal, sVal, hash, curvePoint.getEncoded(true), curveType)) < 0) {
				GDPLogger.fatal(IWKdf.K(""));
				return null;
			}

			ByteBuffer buff = ByteBuffer.wrap(new byte[65]);
			int headerByte;

			// header byte: recovery id + 27 + 4 (compressed public key)
			headerByte = (recId + 27 + 4);

			GDPLogger.debug(GsonWrapper.K("") + headerByte);

			// 1 header byte, 32 bytes of r and 32 bytes of s fill the 65-byte buffer exactly;
			// verifySign demands that length.
			buff.put((byte) headerByte);
			buff.put(Arrays.copyOfRange(rVal, 1, rVal.length));
			buff.put(Arrays.copyOfRange(sVal, 1, sVal.length));

			byte[] signed = buff.array();

			GDPLogger.debug(IWKdf.K("") + Hex.toHexString(signed));

			return signed;
		} catch (Exception e) {
			e.printStackTrace();
			keyEntryCache.remove(_aliasName);

			if (isFirstTryFailed == false) {
				return signCanonicalMessage(_aliasName, _msg, true, isDid);
			}

			return null;
		}
	}

	/**
	 * Generate an encrypted message using keyId, sharedInfo, keyAgreementBytes, and a message.
	 * @param _keyId key id
	 * @param _sharedInfo shared information of key
	 * @param _keyAgreementBytes Base58 public key of the other party
	 * @param _encryptedMessage message to encrypt
	 * @param _aesType aes type
	 * @return encrypted message
	 * @throws IWException if an invalid key or failed to generate the key information
	 */
	@Override
	public byte[] getECIESEncryptBytes(String _keyId, byte[] _sharedInfo, String _keyAgreementBytes, byte[] _encryptedMessage, AESType _aesType) throws IWException {
		// ECIES runs only when nCipherMode is true; otherwise it fails before the lock or type
		// checks.
		if(!nCipherMode)
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES);

		if (!isUnLock()) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
		}

		// Only AES128 and AES256 are accepted; any other value, null included, is out of range.
		if (_aesType != AESType.AES128 && _aesType != AESType.AES256) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_OUT_OF_RANGE_VALUE);
		}

		// The other party's public key arrives Base58-encoded and is decoded to raw point bytes
		// for decodeEcPublicKey.
		byte[] keyAgreementBytes = Base58.decode(_keyAgreementBytes);
		byte[] hashKeySharedInfo = null;

		byte[] sharedSecret = null;
		byte[] keySharedInfo = null;
		byte[] aesEncKey = null;
		byte[] aesEncIV = null;
		byte[] aesEncResultMessage = null;

		try {
			// The secret is hashed together with _sharedInfo, prefix first, so both parties must
			// pass identical shared info to reach the same key.
			sharedSecret = deriveSharedSecret(keyAgreementBytes, _keyId);
			keySharedInfo = Arrays.concatenate(_sharedInfo, sharedSecret);

			// AES128 uses SHA-256: its 32 bytes split into a 16-byte key and a 16-byte IV. AES256
			// uses SHA-512: key bytes 0 to 31, IV bytes 32 to 47, and bytes 48 to 63 unused.
			if (_aesType == AESType.AES128) {
				hashKeySharedInfo = Sha256.from(keySharedInfo).getBytes();
			} else {
				hashKeySharedInfo = Sha512.from(keySharedInfo).getBytes();
			}

			GDPCryptoHelperClient gdpCryptoHelper = new GDPCryptoHelperClient();

			int keyNum = (_aesType == AESType.AES256) ? 32 : 16;
			aesEncKey = Arrays.copyOfRange(hashKeySharedInfo, 0, keyNum);
			aesEncIV = Arrays.copyOfRange(hashKeySharedInfo, keyNum, keyNum + 16);
			// GDPCryptoHelperClient receives the derived key and IV directly; no IV travels with
			// the ciphertext, because the other side derives the same one.
			aesEncResultMessage = gdpCryptoHelper.encrypt(aesEncKey, aesEncIV, _encryptedMessage);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_INVALID_PRIVATE_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		}

		// A null secret, which deriveSharedSecret returns for a missing or non-private key, is
		// reported as a secret-generation failure after the try block.
		if (sharedSecret != null) {
			Arrays.fill(sharedSecret, (byte) 0);
		} else {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		}

		// Once encryption has run, each intermediate buffer holding secret or key material is
		// overwritten with zeros before returning.
		if (keySharedInfo != null) {
			Arrays.fill(keySharedInfo, (byte) 0);
		}

		if (hashKeySharedInfo != null) {
			Arrays.fill(hashKeySharedInfo, (byte) 0);
		}

		if (aesEncKey != null) {
			Arrays.fill(aesEncKey, (byte) 0);
		}

		if (aesEncIV != null) {
			Arrays.fill(aesEncIV, (byte) 0);
		}

		if (aesEncResultMessage == null) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_AES_ENCRYPT_FAIL);
		}

		return aesEncResultMessage;
	}

	/**
	 * Generate a decrypted message using keyId, sharedInfo, keyAgreementBytes, and encryptedMessage.
	 * @param _keyId key id
	 * @param _sharedInfo shared information of key
	 * @param _keyAgreementBytes Base58 public key of the other party
	 * @param _encryptedMessage encrypted message
	 * @param _aesType aes type
	 * @return decrypted message
	 * @throws IWException if an invalid key or failed to generate the key information
	 */
	@Override
	public byte[] getECIESDecryptBytes(String _keyId, byte[] _sharedInfo, String _keyAgreementBytes, byte[] _encryptedMessage, AESType _aesType) throws IWException {
		// Mirrors getECIESEncryptBytes step for step. Key agreement with the other party's public
		// key gives the same secret the other side gets with our public key, so the same
		// _sharedInfo and AES type reproduce the encrypting key and IV.
		if(!nCipherMode)
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES);

		if (!isUnLock()) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
		}

		if (_aesType != AESType.AES128 && _aesType != AESType.AES256) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_OUT_OF_RANGE_VALUE);
		}

		byte[] keyAgreementBytes = Base58.decode(_keyAgreementBytes);
		byte[] hashKeySharedInfo = null;

		byte[] sharedSecret = null;
		byte[] keySharedInfo = null;
		byte[] aesDecKey = null;
		byte[] aesDecIV = null;
		byte[] aesDecResultMessage = null;

		try {
			sharedSecret = deriveSharedSecret(keyAgreementBytes, _keyId);
			keySharedInfo = Arrays.concatenate(_sharedInfo, sharedSecret);

			if (_aesType == AESType.AES128) {
				hashKeySharedInfo = Sha256.from(keySharedInfo).getBytes();
			} else {
				hashKeySharedInfo = Sha512.from(keySharedInfo).getBytes();
			}

			GDPCryptoHelperClient gdpCryptoHelper = new GDPCryptoHelperClient();
			// The split must match the encrypt path exactly: 16 or 32 key bytes, then 16 IV bytes
			// taken right after them.
			int keyNum = (_aesType == AESType.AES256) ? 32 : 16;
			aesDecKey = Arrays.copyOfRange(hashKeySharedInfo, 0, keyNum);
			aesDecIV = Arrays.copyOfRange(hashKeySharedInfo, keyNum, keyNum + 16);
			aesDecResultMessage = gdpCryptoHelper.decrypt(aesDecKey, aesDecIV, _encryptedMessage);
		} catch (InvalidKeyException e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_INVALID_PRIVATE_KEY);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		} catch (Exception e) {
			e.printStackTrace();
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		}

		if (sharedSecret != null) {
			Arrays.fill(sharedSecret, (byte) 0);
		} else {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_ECIES_GEN_SECRET_FAIL);
		}

		if (keySharedInfo != null) {
			Arrays.fill(keySharedInfo, (byte) 0);
		}

		if (hashKeySharedInfo != null) {
			Arrays.fill(hashKeySharedInfo, (byte) 0);
		}

		if (aesDecKey != null) {
			Arrays.fill(aesDecKey, (byte) 0);
		}

		if (aesDecIV != null) {
			Arrays.fill(aesDecIV, (byte) 0);
		}

		// A null result from decrypt is reported as a decryption failure, separate from the
		// key-derivation failure codes above.
		if (aesDecResultMessage == null) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_AES_DECRYPT_FAIL);
		}

		return aesDecResultMessage;
	}

	/**
	 * This method is an interface to generate a certificate in a self-sign manner by using the public key created for the specific key generation algorithm type and the private key corresponding to the public key.
	 * The certificate classes are looked up by reflection.
	 * @param pubKey public key
	 * @param priKey private key
	 * @return the generated certificate
	 */
	private X509Certificate createSelfSignedCertificate(PublicKey pubKey, PrivateKey priKey) throws NoSuchProviderException, NoSuchAlgorithmException, SignatureException, InvalidKeyException, IOException, CertificateException {

		// Every class and member here is found by reflection, through names from the
		// get...ClassName methods and field names read from the objects themselves. Any failure
		// inside the try becomes a CertificateException, which the callers turn into a rollback.
		Object factory = null;
		String commonName = GsonWrapper.K("");
		int validDays = 365;
		String signatureProvider = "";
		Date startDate = new Date();
		// The 1000L factor makes the product long. 365 × 86,400,000 = 31,536,000,000 ms would
		// overflow an int, whose maximum is about 2.1 × 10^9.
		Date expiryDate = new Date(startDate.getTime() + validDays * (1000L * 60 * 60 * 24) );

		try {

			Class v3CertGenClass = Class.forName(getCertGeneratorClassName());
			Object generator = v3CertGenClass.getConstructor().newInstance();

			Class validityClass = Class.forName(getValidityClassName());
			Constructor ctr = validityClass.getConstructor(new Class[] { Date.class, Date.class });
			Object validity = ctr.newInstance(new Object[] { startDate, expiryDate });

			// A uniform non-negative 64-bit value, from 0 to 2^64 − 1, used as the certificate
			// serial number.
			BigInteger bigInteger = new BigInteger(64, new SecureRandom());

			Class x500NameClass = Class.forName(getX500NameClassName());
			ctr = x500NameClass.getConstructor(new Class[] { String.class });
			Object x500Name = ctr.newInstance(new Object[] {commonName});


			// One two-argument setter on the generator, taking a String name and an Object value,
			// sets every attribute. Each name is the String value of a declared field on the
			// generator.
			Method setMethod = generator.getClass().getMethod(IWKdf.K(""), new Class[] { String.class, Object.class });
			setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, GsonWrapper.K("")), validity});

			Class serialNumClass = Class.forName(getSerialNumberClassName());
			ctr = serialNumClass.getConstructor(new Class[] { BigInteger.class });
			Object serialNum = ctr.newInstance(new Object[] { bigInteger });

			setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, IWKdf.K("")), serialNum});

			// Only an InvocationTargetException, thrown by the constructor or the setter, selects
			// the fallback that stores x500Name under another field name. A missing class or
			// constructor goes to the outer catch instead.
			try {

				Class basicCnstClass = Class.forName(getBasicConstraintsClassName());
				ctr = basicCnstClass.getConstructor(new Class[] { x500NameClass });
				Object basicCnst = ctr.newInstance(new Object[] {x500Name});

				setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, GsonWrapper.K("")), basicCnst});

			} catch (InvocationTargetException ite) {

				setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, IWKdf.K("")), x500Name});

			}

			try {

				Class keyUsageClass = Class.forName(getKeyUsageClassName());
				ctr = keyUsageClass.getConstructor(new Class[] { x500NameClass });
				Object keyUsage = ctr.newInstance(new Object[] {x500Name});

				setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, GsonWrapper.K("")), keyUsage});

			} catch (InvocationTargetException ite) {

				setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, IWKdf.K("")), x500Name});

			}

			Class pubKeyInfoClass = Class.forName(getPublicKeyInfoClassName());
			ctr = pubKeyInfoClass.getConstructor(new Class[] { PublicKey.class });
			Object pubKeyInfo = ctr.newInstance(new Object[] {pubKey});

			setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, GsonWrapper.K("")), pubKeyInfo});

			Class integerHolderClass = Class.forName(getIntHolderClassName());
			ctr = integerHolderClass.getConstructor(new Class[] { int.class });
			// A default-constructed holder provides a private int field, whose value is wrapped by
			// the class's int constructor and set on the generator.
			Object intHolder = integerHolderClass.getConstructor().newInstance(new Object[] {});
			Field intValField = intHolder.getClass().getDeclaredField(IWKdf.K(""));
			intValField.setAccessible(true);
			int intValue = intValField.getInt(intHolder);
			Object intVal = ctr.newInstance(new Object[] {intValue});

			setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, GsonWrapper.K("")), intVal});

			Class bcStyleClass = Class.forName(getBouncyKeyClassName());
			Field keyEntry = bcStyleClass.getDeclaredField(IWKdf.K(""));
			keyEntry.setAccessible(true);

			Class namedCurveClass = Class.forName(getNamedCurveClassName());
			// Field.get ignores its argument for a static field, so passing the Class object reads
			// the static value.
			Object curveClass = keyEntry.get(bcStyleClass);
			Object namedCurve = bcStyleClass.getConstructor(new Class[] { namedCurveClass }).newInstance(new Object[] {curveClass});

			Class extUtilClass = Class.forName(getExtensionClassName());
			Object extension = extUtilClass.getConstructor(new Class[] { bcStyleClass }).newInstance(new Object[] { namedCurve });

			setMethod.invoke(generator, new Object[] {getFieldStringValue(generator, GsonWrapper.K("")), extension});

			// Create a certificate factory
			Class certFactoryClass = Class.forName(getCertFactoryClassName());
			// The factory is built from the configured generator and signed with priKey. Its
			// result is stored back into the generator under a name made from two fields of the
			// extension object.
			ctr = certFactoryClass.getConstructor(new Class[] { v3CertGenClass });
			factory = ctr.newInstance(new Object[] {generator});

			Method signMethod = factory.getClass().getMethod(IWKdf.K(""), new Class[] { PrivateKey.class, String.class });
			signMethod.invoke(factory, new Object[] { priKey, signatureProvider});

			Method genCertMethod = factory.getClass().getMethod(GsonWrapper.K(""), new Class[] { String.class });

			String valSubject = getFieldStringValue(factory, IWKdf.K(""));
			String valExtName = getFieldStringValue(extension, GsonWrapper.K(""));
			String valExtValue = getFieldStringValue(extension, IWKdf.K(""));

			setMethod.invoke(generator, new Object[] {valExtName + GsonWrapper.K("") + valExtValue, genCertMethod.invoke(factory, new Object[] { valSubject }) });

			// A second factory is built from the updated generator and signed again. This second
			// object is what the method returns, cast to X509Certificate.
			factory = ctr.newInstance(new Object[] {generator});
			signMethod.invoke(factory, new Object[] { priKey, signatureProvider});

		} catch (Exception e) {
			e.printStackTrace();
			throw new CertificateException(e);
		}

		// The cast sits outside the try, so an object that is not an X509Certificate raises
		// ClassCastException rather than CertificateException.
		return (X509Certificate) factory;
	}

	/**
	 * Generate a key pair using the EC scheme.
	 * @return a generated key pair
	 */
	private KeyPair generateEcKeyPair() throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {

		KeyPairGenerator g = null;

		// Generate a key pair

		ECGenParameterSpec paramSpc = new ECGenParameterSpec(IWKdf.K(""));
		// The provider is chosen by nCipherMode, in the same way as in signCanonicalMessage and
		// deriveSharedSecret.
		String provider = nCipherMode ? "" : "";

		g = KeyPairGenerator.getInstance(keyAlgorithmName, provider);
		g.initialize(paramSpc);

		return g.genKeyPair();
	}

	/**
	 * Recover the recovery id whose recovered public key matches the sender's public key.
	 */
	private byte recoverRecoveryId(byte[] rVal, byte[] sVal, byte[] msgHash, byte[] senderPublicKey, int curveType) {
		// The named-curve parameters follow curveType, so the recovered point is computed on the
		// same curve as the signature.
		ECNamedCurveParameterSpec spec = (curveType == CurveParam.SECP256_K1) ? ECNamedCurveTable.getParameterSpec(GsonWrapper.K("")) : ECNamedCurveTable.getParameterSpec(IWKdf.K(""));
		BigInteger curveOrder = spec.getN();

		// Only x = r is tried, with even and then odd y. Candidates with x = r + n are never
		// tried, so the result is 0, 1 or −1.
		for (int i = 0; i < 2; ++i) {
			try {
				BigInteger R = new BigInteger(1, rVal);

				final X9IntegerConverter x9 = new X9IntegerConverter();
				// integerToBytes left-pads r to the field length plus one, 33 bytes for a 256-bit
				// curve. The spare first byte then becomes the compressed-point prefix for parity
				// i.
				final byte[] compEnc = x9.integerToBytes(R, 1 + x9.getByteLength(spec.getCurve()));
				compEnc[0] = (byte) ((i & 1) == 1 ? 0x03 : 0x02);

				ECPoint R2 = spec.getCurve().decodePoint(compEnc);

				// A candidate R whose multiple by the order is not the point at infinity is
				// skipped.
				if (!R2.multiply(curveOrder).isInfinity()) {
					continue;
				}

				// Q = r⁻¹(sR − eG), computed as G·(−e·r⁻¹) + R·(s·r⁻¹) mod n in one
				// sumOfTwoMultiplies call. The whole hash is read as an unsigned integer, with no
				// truncation to the bit length of n.
				BigInteger e = new BigInteger(1, msgHash);
				BigInteger eInv = BigInteger.ZERO.subtract(e).mod(curveOrder);
				BigInteger rInv = new BigInteger(1, rVal).modInverse(curveOrder);
				BigInteger srInv = rInv.multiply(new BigInteger(1, sVal)).mod(curveOrder);
				BigInteger eInvrInv = rInv.multiply(eInv).mod(curveOrder);
				ECPoint q = ECAlgorithms.sumOfTwoMultiplies(spec.getG(), eInvrInv, R2, srInv);
				byte[] qBytes = q.getEncoded(true);

				GDPLogger.debug(GsonWrapper.K("") + Hex.toHexString(qBytes));

				boolean result = true;

				// The comparison runs over the length of senderPublicKey. A longer key indexes
				// past qBytes, and the caught exception moves on to the next candidate.
				for (int ii = 0, jj = 0; ii < senderPublicKey.length; ++ii, ++jj) {
					if (qBytes[jj] != senderPublicKey[ii]) {
						result = false;
						break;
					}
				}

				if (result) {
					return (byte) (0xFF & i);
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
				continue;
			} catch (Exception e) {
				e.printStackTrace();
				continue;
			}
		}

		return -1;
	}

	/**
	 * Generate shared secret information using a given public key and keyId.
	 * @param _publicKeyBytes public key
	 * @param _keyId key id
	 */
	private byte[] deriveSharedSecret(byte[] _publicKeyBytes, String _keyId) throws Exception {
		// Throws when nCipherMode is false, even when called directly.
		if(!nCipherMode)
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_NCIPHER_DOES_NOT_SUPPORT_ECIES);

		// Reuses the signing caches: the key from keyEntryCache and the public key from
		// publicKeyCache fill the same maps.
		loadKeyEntry(_keyId);

		Key key = keyEntryCache.get(_keyId);
		ECPublicKey publicKey = publicKeyCache.get(_keyId);


		if (key == null) {
			GDPLogger.debug(IWKdf.K("") + _keyId + GsonWrapper.K(""));
			return null;
		} else if (!(key instanceof PrivateKey)) {
			GDPLogger.debug(IWKdf.K("") + _keyId + GsonWrapper.K(""));
			return null;
		}

		// Only the private half of this pair is used, to initialize the agreement.
		KeyPair keyPair = new KeyPair(publicKey, (PrivateKey) key);

		final KeyAgreement keyAgree
				= KeyAgreement.getInstance(IWKdf.K(""), nCipherMode ? "" : "");

		keyAgree.init(keyPair.getPrivate());

		// The other party's point is decoded on our own key's curve, chosen by comparing its order
		// with the SECP256_K1 order, so keys on different curves fail to decode or to agree.
		ECPublicKey pk = decodeEcPublicKey(_publicKeyBytes, publicKey.getParams().getOrder().equals(EcTools.getCurveParam(CurveParam.SECP256_K1).n())
				? GDPCryptoHelperServer.CurveParamEnum.SECP256_K1 : GDPCryptoHelperServer.CurveParamEnum.SECP256_R1);
		// A single phase marked as last is enough for a two-party agreement; generateSecret then
		// returns the raw shared secret bytes.
		keyAgree.doPhase(pk, true);

		return keyAgree.generateSecret();
	}

	/**
	 * Decode a given public key.
	 * @param pubKey public key
	 * @return decoded key
	 */
	private ECPublicKey decodeEcPublicKey(byte[] pubKey, GDPCryptoHelperServer.CurveParamEnum _curve) throws Exception {
		// The JCA parameter spec for the key comes from the provider, while the EllipticCurve
		// needed for decoding comes from the Spongy Castle named-curve table. Both are looked up
		// by the same enum curve name.
		AlgorithmParameters params = AlgorithmParameters.getInstance(GsonWrapper.K(""), providerName);
		params.init(new ECGenParameterSpec(_curve.getValue()));

		ECParameterSpec ecParamSpec = params.getParameterSpec(ECParameterSpec.class);

		ECNamedCurveParameterSpec namedSpec = ECNamedCurveTable.getParameterSpec(_curve.getValue());
		ECNamedCurveSpec namedCurveSpec = new ECNamedCurveSpec(_curve.getValue(),  namedSpec.getCurve(), namedSpec.getG(), namedSpec.getN());
		EllipticCurve curve = namedCurveSpec.getCurve();

		// ECPointUtil.decodePoint accepts compressed (0x02 or 0x03) and uncompressed (0x04)
		// encodings. A point not on the curve throws, which the ECIES callers report as a
		// secret-generation failure.
		java.security.spec.ECPoint point = ECPointUtil.decodePoint(curve, pubKey);

		KeyFactory keyFact;
		ECPublicKey ecPublicKey = null;

		ECPublicKeySpec publicKeySpec = new ECPublicKeySpec(point, ecParamSpec);

		keyFact = KeyFactory.getInstance(IWKdf.K(""), providerName);
		ecPublicKey = (ECPublicKey)keyFact.generatePublic(publicKeySpec);

		return ecPublicKey;
	}

	private byte[] encodeCompressedPoint(PublicKey publicKey) {
		boolean compressed = false;
		ECPublicKey ecPublicKey = null;

		if (publicKey instanceof ECPublicKey) {
			ecPublicKey = (ECPublicKey) publicKey;
		}

		// The compressed flag affects only the intermediate point; getEncoded(true) always emits
		// the 33-byte compressed form. A key that is not an ECPublicKey leaves ecPublicKey null
		// and throws NullPointerException.
		final ECPoint point = EC5Util.convertPoint(ecPublicKey.getParams(), ecPublicKey.getW(), compressed);
		return point.getEncoded(true);
	}

	/**
	 * Load the entry of a given keyId.
	 * @param keyId key id
	 */
	private void loadKeyEntry(String keyId) throws UnrecoverableKeyException, KeyStoreException, NoSuchAlgorithmException {
		// The key is cached before the other three maps. A failure after that point, such as a
		// certificate key that is not EC or a non-private key failing the cast, leaves
		// keyEntryCache holding the id. signCanonicalMessage's catch removes it so the next call
		// reloads.
		if (!keyEntryCache.containsKey(keyId)) {

			GDPLogger.debug(GsonWrapper.K("") + keyId);

			Key key = keyStore.getKey(keyId, keyStorePassword);
			keyEntryCache.put(keyId, key);

			GDPLogger.debug(IWKdf.K("") + keyId);
			GDPLogger.debug(GsonWrapper.K("") + keyId);

			// The public key comes from the certificate stored with the entry; a missing
			// certificate makes getPublicKey throw NullPointerException.
			Certificate cert = keyStore.getCertificate(keyId);
			KeyPair keyPair = new KeyPair(cert.getPublicKey(), (PrivateKey)key);

			final PublicKey pubKey = keyPair.getPublic();
			GDPLogger.debug(IWKdf.K("") + pubKey);
			GDPLogger.debug(GsonWrapper.K("") + pubKey.getClass().getName());

			ECPublicKey publicKey = null;

			if (pubKey instanceof ECPublicKey) {
				publicKey = (ECPublicKey) pubKey;
			}

			PrivateKey privKey = keyPair.getPrivate();
			// The uncompressed Spongy Castle point supplies both the curve order and the
			// compressed bytes used in signing.
			ECPoint curvePoint = EC5Util.convertPoint(publicKey.getParams(), publicKey.getW(), false);

			curvePointCache.put(keyId, curvePoint);
			publicKeyCache.put(keyId, publicKey);
			privateKeyCache.put(keyId, privKey);
		}
	}

	/**
	 * Each get...ClassName method chooses between two class names by whether a system property
	 * contains a marker substring. System.getProperty returns null for an unset property, and
	 * contains then throws NullPointerException.
	 */
	public static String getCertFactoryClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	/**
	 * Supplies the generator class instantiated first in createSelfSignedCertificate, whose
	 * no-argument constructor must exist.
	 */
	private static String getCertGeneratorClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	/**
	 * Supplies the validity class, which must have a public constructor taking two Date values.
	 */
	private static String getValidityClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	/**
	 * Supplies the name class, which must have a String constructor; its type is also the
	 * parameter type of the basic-constraints and key-usage constructors.
	 */
	private static String getX500NameClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	/**
	 * Supplies the serial-number class, which must have a BigInteger constructor.
	 */
	private static String getSerialNumberClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getBasicConstraintsClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getKeyUsageClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getPublicKeyInfoClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getIntHolderClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getBouncyKeyClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getNamedCurveClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	/**
	 * Supplies the extension class, whose constructor takes an instance of the class named by
	 * getBouncyKeyClassName.
	 */
	private static String getExtensionClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getAlgorithmClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getSignatureClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getDigestClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getOidClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getNameClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	private static String getFallbackClassName() {
		if (System.getProperty(IWKdf.K(""))
				.contains(GsonWrapper.K("")))
			return IWKdf.K("");
		else
			return GsonWrapper.K("");
	}

	/**
	 * getDeclaredField finds only fields declared on the object's own runtime class, not inherited
	 * ones. An absent field throws NoSuchFieldException, and a non-String value throws
	 * ClassCastException.
	 */
	private static String getFieldStringValue(Object obj, String fieldName) throws Exception {
		String fieldValue = "";

		Field field = obj.getClass().getDeclaredField(fieldName);
		field.setAccessible(true);
		fieldValue = (String) field.get(obj);

		return fieldValue;
	}

	/*
	 * Verify using the given information.
	 * @param _keyId the key identifier
	 * @param _signedMessage the message to verify
	 * @param _signature the signature to verify
	 */
	@Override
	public void verifySign(String _keyId, byte[] _signedMessage, byte[] _signature) throws IWException {
		// Only compressed 33-byte public keys and 65-byte signatures, the size
		// signCanonicalMessage produces, are accepted. Every exception from the curve check,
		// IllegalStateException included, is reported as ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL.
		if (!isUnLock()) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_LOCKED);
		}

		String pubKeyBase58 = getPublicKey(_keyId);
		byte[] pubKeyBytes = Base58.decode(pubKeyBase58);

		if(pubKeyBytes.length!=33){
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_PUBLIC_KEY);
		}

		if (_signature == null) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_SIGN_VALUE);
		} else if (_signature != null && _signature.length != 65) {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_INVALID_SIGN_VALUE);
		} else {
			try {
				verifyEcSignatureWithCurve(pubKeyBytes, _signedMessage, _signature, getKeyCurveParam(_keyId).getCurveParamType());
			} catch (Exception e) {
				throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL);
			}
		}
	}

	/**
	 * Verify the signature of the data using the given public key and data.
	 * @param pubKeyBytes public key bytes
	 * @param messageBytes data bytes
	 * @param signature signature bytes
	 */
	@Override
	public void verifyEcSignature(byte[] pubKeyBytes, byte[] messageBytes, byte[] signature) throws IWException {
		// The curve is fixed to SECP256_R1; a K1 key passed here recovers points on the wrong
		// curve and fails.
		verifyEcSignatureWithCurve(pubKeyBytes, messageBytes, signature, CurveParam.SECP256_R1);
	}


	/**
	 * Verify a signature using a pre-defined curve type with the given information.
	 * @param pubKeyBytes public key bytes
	 * @param messageBytes data bytes
	 * @param signature signature bytes
	 * @param _curve pre-defined curve type
	 */
	@Override
	public void verifyEcSignatureWithCurve(byte[] pubKeyBytes, byte[]messageBytes, byte[] signature, int _curve) throws IWException {



		// Success means returning without an exception. The message is hashed with SHA-256 and
		// each recovery id from 0 to 3 is tried, so the id stored in the signature header is not
		// trusted.
		final CurveParam curveParam = EcTools.getCurveParam(_curve);
		final EcSignature ecSignature = new EcSignature(signature, curveParam);
		final byte[] messageShaBytes = Sha256.from(messageBytes).getBytes();
		final EosPublicKey expectedPubKey = new EosPublicKey(pubKeyBytes, ecSignature.curveParam);

		for (int headerByte = 0; headerByte < 4; headerByte++) {
			final EosPublicKey recoveredPubKey = EcDsa.recoverPubKey(curveParam, messageShaBytes, ecSignature, headerByte);

			// On a match the id found is written into ecSignature before returning.
			if (expectedPubKey.equals(recoveredPubKey)) {
				ecSignature.setRecid(headerByte);
				return;
			}
		}

		// When nothing matched, the exception type depends on the recId the EcSignature holds:
		// negative gives IllegalStateException, otherwise IWException.
		if (ecSignature.recId < 0) {
			throw new IllegalStateException(IWKdf.K(""));
		} else {
			throw new IWException(IWErrorCode.ERR_CODE_KEYMANAGER_VERIFY_SIGN_FAIL);
		}
	}
}
