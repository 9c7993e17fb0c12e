package com.rallelin.luna;

import com.rallelin.luna.attributes.LunaPkcs11Attributes;
import com.rallelin.luna.exception.LunaCryptokiException;
import com.rallelin.luna.exception.LunaException;
import com.rallelin.luna.provider.param.LunaNamedCurve;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.spec.ECParameterSpec;
import java.util.HashMap;
import java.util.Map;
import java.util.MissingResourceException;

/**
 * This class provides native access to the LunaAPI library, a library that uses
 * the PKCS#11 interface to access a Luna HSM.
 */
public class LunaAPI {

	/*
	 * Loads the LunaAPI native library unless the system property
	 * LOAD_LUNA_LIB is set to a value other than 1.
	 */

	static {
		try {
			// A non-numeric LOAD_LUNA_LIB value makes parseInt throw NumberFormatException, which
			// is not caught here and fails class initialisation. Any number other than 1 skips
			// loading, and every native method then throws UnsatisfiedLinkError when it is first
			// called.
			int aLoadLib = Integer.parseInt(System.getProperty("LOAD_LUNA_LIB", "1"));
			// Only the exact value 1 loads the library. "01" also parses to 1, but "true" or "yes"
			// throws instead of being treated as a yes.
			if(aLoadLib == 1)
				System.loadLibrary("LunaAPI");
		} catch (UnsatisfiedLinkError ulex) {
			// LunaException is thrown from a static initialiser without being declared, so it is
			// unchecked. It surfaces as ExceptionInInitializerError on first use of LunaAPI, and
			// later uses get NoClassDefFoundError, so the class cannot be retried in the same
			// class loader.
			throw new LunaException("Failed to load LunaAPI library", ulex);
		}
	}

	/*
	 * PKCS#11 Mechanism constants
	 */

	public static final long CKM_RSA_PKCS_KEY_PAIR_GEN = 0x00000000L;
	public static final long CKM_RSA_PKCS = 0x00000001L;
	public static final long CKM_RSA_X_509 = 0x00000003L;
	public static final long CKM_MD2_RSA_PKCS = 0x00000004L;
	public static final long CKM_MD5_RSA_PKCS = 0x00000005L;
	public static final long CKM_SHA1_RSA_PKCS = 0x00000006L;
	public static final long CKM_RSA_PKCS_OAEP = 0x00000009L;
	public static final long CKM_RSA_X9_31_KEY_PAIR_GEN = 0x0000000AL;
	public static final long CKM_RSA_FIPS_186_3_AUX_PRIME_KEY_PAIR_GEN = 0x80000142L;
	public static final long CKM_RSA_FIPS_186_3_PRIME_KEY_PAIR_GEN = 0x80000143L;
	public static final long CKM_RSA_X9_31 = 0x0000000BL;
	public static final long CKM_SHA1_RSA_X9_31 = 0x0000000CL;
	public static final long CKM_SHA224_RSA_X9_31 = 0x80000135L;
	public static final long CKM_SHA256_RSA_X9_31 = 0x80000136L;
	public static final long CKM_SHA384_RSA_X9_31 = 0x80000137L;
	public static final long CKM_SHA512_RSA_X9_31 = 0x80000138L;
	public static final long CKM_SHA1_RSA_X9_31_NON_FIPS = 0x80000139L;
	public static final long CKM_SHA224_RSA_X9_31_NON_FIPS = 0x8000013AL;
	public static final long CKM_SHA256_RSA_X9_31_NON_FIPS = 0x8000013BL;
	public static final long CKM_SHA384_RSA_X9_31_NON_FIPS = 0x8000013CL;
	public static final long CKM_SHA512_RSA_X9_31_NON_FIPS = 0x8000013DL;
	public static final long CKM_RSA_X9_31_NON_FIPS = 0x8000013EL;
	public static final long CKM_RSA_PKCS_PSS = 0x0000000DL;
	public static final long CKM_SHA1_RSA_PKCS_PSS = 0x0000000EL;
	public static final long CKM_DSA = 0x00000011L;
	public static final long CKM_DSA_SHA1 = 0x00000012L;
	public static final long CKM_SHA256_RSA_PKCS = 0x00000040L;
	public static final long CKM_SHA384_RSA_PKCS = 0x00000041L;
	public static final long CKM_SHA512_RSA_PKCS = 0x00000042L;
	public static final long CKM_SHA256_RSA_PKCS_PSS = 0x00000043L;
	public static final long CKM_SHA384_RSA_PKCS_PSS = 0x00000044L;
	public static final long CKM_SHA512_RSA_PKCS_PSS = 0x00000045L;
	public static final long CKM_SHA224_RSA_PKCS = 0x00000046L;
	public static final long CKM_SHA224_RSA_PKCS_PSS = 0x00000047L;
	public static final long CKM_RC2_KEY_GEN = 0x00000100L;
	public static final long CKM_RC2_ECB = 0x00000101L;
	public static final long CKM_RC2_CBC = 0x00000102L;
	public static final long CKM_RC2_CBC_PAD = 0x00000105L;
	public static final long CKM_RC4_KEY_GEN = 0x00000110L;
	public static final long CKM_RC4 = 0x00000111L;
	public static final long CKM_DES_KEY_GEN = 0x00000120L;
	public static final long CKM_DES_ECB = 0x00000121L;
	public static final long CKM_DES_CBC = 0x00000122L;
	public static final long CKM_DES_CBC_PAD = 0x00000125L;
	public static final long CKM_DES2_KEY_GEN = 0x00000130L;
	public static final long CKM_DES3_KEY_GEN = 0x00000131L;
	public static final long CKM_DES3_ECB = 0x00000132L;
	public static final long CKM_DES3_CBC = 0x00000133L;
	public static final long CKM_DES3_CBC_PAD = 0x00000136L;
	public static final long CKM_DES3_CTR = 0x80000116L;
	public static final long CKM_DES3_CMAC = 0x00000138L;
	public static final long CKM_MD2 = 0x00000200L;
	public static final long CKM_MD5 = 0x00000210L;
	public static final long CKM_MD5_HMAC = 0x00000211L;
	public static final long CKM_SHA_1 = 0x00000220L;
	public static final long CKM_SHA_1_HMAC = 0x00000221L;
	public static final long CKM_SHA224 = 0x00000255L;
	public static final long CKM_SHA224_HMAC = 0x00000256L;
	public static final long CKM_SHA224_HMAC_GENERAL = 0x00000257L;
	public static final long CKM_SHA256 = 0x00000250L;
	public static final long CKM_SHA256_HMAC = 0x00000251L;
	public static final long CKM_SHA384 = 0x00000260L;
	public static final long CKM_SHA384_HMAC = 0x00000261L;
	public static final long CKM_SHA512 = 0x00000270L;
	public static final long CKM_SHA512_HMAC = 0x00000271L;
	public static final long CKM_RIPEMD160 = 0x00000240L;
	public static final long CKM_RIPEMD160_HMAC = 0x00000241L;
	public static final long CKM_RC5_KEY_GEN = 0x00000330L;
	public static final long CKM_RC5_ECB = 0x00000331L;
	public static final long CKM_RC5_CBC = 0x00000332L;
	public static final long CKM_RC5_CBC_PAD = 0x00000335L;
	public static final long CKM_GENERIC_SECRET_KEY_GEN = 0x00000350L;
	public static final long CKM_SHA1_KEY_DERIVATION = 0x00000392L;
	public static final long CKM_SHA224_KEY_DERIVATION = 0x00000396L;
	public static final long CKM_PBE_MD2_DES_CBC = 0x000003A0L;
	public static final long CKM_PBE_MD5_DES_CBC = 0x000003A1L;
	public static final long CKM_PBE_SHA1_DES3_EDE_CBC = 0x000003A8L;
	public static final long CKM_ARIA_KEY_GEN = 0x00000560L;
	public static final long CKM_ARIA_ECB = 0x00000561L;
	public static final long CKM_ARIA_CBC = 0x00000562L;
	public static final long CKM_ARIA_CBC_PAD = 0x00000565L;
	public static final long CKM_AES_KEY_GEN = 0x00001080L;
	public static final long CKM_AES_ECB = 0x00001081L;
	public static final long CKM_AES_CBC = 0x00001082L;
	public static final long CKM_AES_CBC_PAD = 0x00001085L;
	public static final long CKM_AES_CTR = 0x00001086L;
	public static final long CKM_AES_CFB8 = 0x80000118L;
	public static final long CKM_AES_CFB128 = 0x80000119L;
	public static final long CKM_AES_OFB = 0x8000011AL;
	public static final long CKM_AES_GCM = 0x00001087L;
	public static final long CKM_AES_GMAC = 0x80000126L;
	public static final long CKM_AES_CMAC = 0x0000108AL;
	public static final long CKM_ARIA_CFB8 = 0x8000011DL;
	public static final long CKM_ARIA_CFB128 = 0x8000011EL;
	public static final long CKM_ARIA_OFB = 0x8000011FL;
	public static final long CKM_ARIA_CTR = 0x80000120L;
	public static final long CKM_ECDSA_KEY_PAIR_GEN_W_EXTRA_BITS = 0x80000160L;
        public static final long CKM_ECDSA_GBCS_SHA256 = 0x80000161L;
	/**
	 * CKM_ECDSA_KEY_PAIR_GEN and CKM_EC_KEY_PAIR_GEN are the same value, so a switch can carry
	 * only one of them as a case label.
	 */
	public static final long CKM_ECDSA_KEY_PAIR_GEN = 0x00001040L;
	public static final long CKM_EC_KEY_PAIR_GEN = 0x00001040L;
	public static final long CKM_ECDSA = 0x00001041L;
	public static final long CKM_ECDSA_SHA1 = 0x00001042L;
	public static final long CKM_ECDH1_DERIVE = 0x00001050L;
	public static final long CKM_ECDH1_COFACTOR_DERIVE = 0x00001051L;
	public static final long CKM_ECMQV_DERIVE = 0x00001052L;
	public static final long CKM_ECIES = 0x80000A00L;
	public static final long CKM_NIST_PRF_KDF = 0x80000A02L;
	public static final long CKM_DSA_KEY_PAIR_GEN = 0x00000010L;
	public static final long CKM_DH_PKCS_KEY_PAIR_GEN = 0x00000020L;
	public static final long CKM_X9_42_DH_KEY_PAIR_GEN = 0x00000030L;
	public static final long CKM_EC_EDWARDS_KEY_PAIR_GEN = 0x80000C01L;
	public static final long CKM_EC_MONTGOMERY_KEY_PAIR_GEN = 0x80000D01L;
	public static final long CKM_EDDSA_NACL = 0x80000C02L;
	public static final long CKM_EDDSA = 0x80000C03L;
	public static final long CKM_SHA1_EDDSA_NACL = 0x80000C04L;
	public static final long CKM_SHA224_EDDSA_NACL = 0x80000C05L;
	public static final long CKM_SHA256_EDDSA_NACL = 0x80000C06L;
	public static final long CKM_SHA384_EDDSA_NACL = 0x80000C07L;
	public static final long CKM_SHA512_EDDSA_NACL = 0x80000C08L;
	public static final long CKM_SHA1_EDDSA = 0x80000C09L;
	public static final long CKM_SHA224_EDDSA = 0x80000C0AL;
	public static final long CKM_SHA256_EDDSA = 0x80000C0BL;
	public static final long CKM_SHA384_EDDSA = 0x80000C0CL;
	public static final long CKM_SHA512_EDDSA = 0x80000C0DL;
	public static final long CKM_SM3 = 0x80000B01L;
	public static final long CKM_SM3_HMAC = 0x80000B02L;
	public static final long CKM_SM3_HMAC_GENERAL = 0x80000B03L;
	public static final long CKM_SM3_KEY_DERIVATION = 0x80000B04L;
	public static final long CKM_AES_KW = 0x80000170L;
	public static final long CKM_AES_KWP = 0x80000171L;
	// int literals, sign-extended to negative long values
	public static final long CKM_BIP32_MASTER_DERIVE = 0x80000E00;
	/**
	 * Like the line above, this is an int literal sign-extended to long, so it equals
	 * 0xFFFFFFFF80000E01L, not 0x80000E01L. A long comparison against a zero-extended 0x80000E01L
	 * therefore does not match.
	 */
	public static final long CKM_BIP32_CHILD_DERIVE = 0x80000E01;

	/*
	 * PKCS#5 PBE (Password Based Encryption) Prf Types, used by
	 * PKCS5_PBE_PARAMS structure
	 */

	public static final long CKP_PKCS5_PBKD2_HMAC_SHA1 = 0x00000001L;
	/**
	 * Shares the value 0x80000B01L with CKM_SM3; the two belong to different code spaces, so a
	 * mechanism must not be looked up by this PRF value.
	 */
	public static final long CKP_PKCS5_PBKD2_HMAC_SM3 = 0x80000B01L;

	/*
	 * KDF Definiton Constants, for key derivation mechanisms
	 */

	public static final long CKD_NULL = 0x00000001L;
	public static final long CKD_SHA1_KDF = 0x00000002L;
	public static final long CKD_SHA224_KDF = 0x00000005L;
	public static final long CKD_SHA256_KDF = 0x00000006L;
	public static final long CKD_SHA384_KDF = 0x00000007L;
	public static final long CKD_SHA512_KDF = 0x00000008L;
	public static final long CKD_RIPEMD160_KDF = 0x80000007L;
	public static final long CKD_SHA1_NIST_KDF = 0x00000012L;
	public static final long CKD_SHA224_NIST_KDF = 0x80000013L;
	public static final long CKD_SHA256_NIST_KDF = 0x80000014L;
	public static final long CKD_SHA384_NIST_KDF = 0x80000015L;
	public static final long CKD_SHA512_NIST_KDF = 0x80000016L;
	public static final long CKD_RIPEMD160_NIST_KDF = 0x80000017L;
	public static final long CKD_SHA1_SES_KDF = 0x82000000L;
	public static final long CKD_SHA224_SES_KDF = 0x83000000L;
	public static final long CKD_SHA256_SES_KDF = 0x84000000L;
	public static final long CKD_SHA384_SES_KDF = 0x85000000L;
	public static final long CKD_SHA512_SES_KDF = 0x86000000L;
	public static final long CKD_RIPEMD160_SES_KDF = 0x87000000L;

	/*
	 * Key encryption scheme constants
	 */

	public static final long CKES_XOR = 0x00000001L;
	public static final long CKES_DES3_CBC_PAD = 0x00000002L;
	public static final long CKES_AES_CBC_PAD = 0x00000003L;
	public static final long CKES_DES3_CBC = 0x00000004L;
	public static final long CKES_AES_CBC = 0x00000005L;

	/*
	 * Dh types
	 */

	public static final long CKDHP_STANDARD = 0x00000001L;
	/**
	 * CKDHP_ECDH1_COFACTOR has the same value as CKDHP_STANDARD, so a value of 1 cannot tell the
	 * two apart.
	 */
	public static final long CKDHP_ECDH1_COFACTOR = 0x00000001L;
	public static final long CKDHP_MODIFIED = 0x00000002L;
	public static final long CKDHP_ECDH1 = 0x00000003L;

	/*
	 * Hmac Algorithms
	 */

	public static final long CKMS_HMAC_SHA1 = 0x00000001L;
	public static final long CKMS_HMAC_SHA224 = 0x00000003L;
	public static final long CKMS_HMAC_SHA256 = 0x00000005L;
	public static final long CKMS_HMAC_SHA384 = 0x00000007L;
	public static final long CKMS_HMAC_SHA512 = 0x00000009L;
	public static final long CKMS_HMAC_RIPEMD160 = 0x0000000BL;
	public static final long CKMS_SHA1 = 0x00000002L;
	public static final long CKMS_SHA224 = 0x00000004L;
	public static final long CKMS_SHA256 = 0x00000006L;
	public static final long CKMS_SHA384 = 0x00000008L;
	public static final long CKMS_SHA512 = 0x0000000AL;
	public static final long CKMS_RIPEMD160 = 0x0000000CL;

	/*
	 * PKCS#11 object class constants
	 */

	public static final long CKO_DATA = 0x00000000L;
	public static final long CKO_CERTIFICATE = 0x00000001L;
	public static final long CKO_PUBLIC_KEY = 0x00000002L;
	public static final long CKO_PRIVATE_KEY = 0x00000003L;
	public static final long CKO_SECRET_KEY = 0x00000004L;

	/*
	 * PKCS#11 key type constants
	 */

	public static final long CKK_RSA = 0x00000000L;
	public static final long CKK_DSA = 0x00000001L;
	public static final long CKK_DH = 0x00000002L;
	public static final long CKK_X9_42_DH = 0x00000004L;
	public static final long CKK_ECDSA = 0x00000003L;
	/**
	 * CKK_ECDSA and CKK_EC are aliases with one value.
	 */
	public static final long CKK_EC = 0x00000003L;
	public static final long CKK_EC_EDWARDS = 0x80000012L;
	public static final long CKK_EC_MONTGOMERY = 0x80000013L;
	public static final long CKK_BIP32 = 0x80000014L;
	public static final long CKK_GENERIC_SECRET = 0x00000010L;
	public static final long CKK_RC2 = 0x00000011L;
	public static final long CKK_RC4 = 0x00000012L;
	public static final long CKK_DES = 0x00000013L;
	public static final long CKK_DES2 = 0x00000014L;
	public static final long CKK_DES3 = 0x00000015L;
	public static final long CKK_RC5 = 0x00000019L;
	public static final long CKK_AES = 0x0000001FL;
	public static final long CKK_ARIA = 0x00000026L;

	/*
	 * PKCS#11 public and private attribute constants
	 */

	public static final long CKA_CLASS = 0x00000000L;
	public static final long CKA_TOKEN = 0x00000001L;
	public static final long CKA_PRIVATE = 0x00000002L;
	public static final long CKA_LABEL = 0x00000003L;
	public static final long CKA_VALUE = 0x00000011L;
	public static final long CKA_KEY_TYPE = 0x00000100L;
	public static final long CKA_ID = 0x00000102L;
	public static final long CKA_MODULUS = 0x00000120L;
	public static final long CKA_MODULUS_BITS = 0x00000121L;
	public static final long CKA_PUBLIC_EXPONENT = 0x00000122L;
	public static final long CKA_PRIVATE_EXPONENT = 0x00000123L;
	public static final long CKA_PRIME_1 = 0x00000124L;
	public static final long CKA_PRIME_2 = 0x00000125L;
	public static final long CKA_EXPONENT_1 = 0x00000126L;
	public static final long CKA_EXPONENT_2 = 0x00000127L;
	public static final long CKA_COEFFICIENT = 0x00000128L;
	public static final long CKA_PRIME = 0x00000130L;
	public static final long CKA_SUBPRIME = 0x00000131L;
	public static final long CKA_BASE = 0x00000132L;
	public static final long CKA_VALUE_BITS = 0x00000160L;
	public static final long CKA_VALUE_LEN = 0x00000161L;
	public static final long CKA_EXTRACTABLE = 0x00000162L;
	public static final long CKA_ECDSA_PARAMS = 0x00000180L;
	/**
	 * CKA_ECDSA_PARAMS and CKA_EC_PARAMS are aliases with one value.
	 */
	public static final long CKA_EC_PARAMS = 0x00000180L;
	public static final long CKA_EC_POINT = 0x00000181L;
	public static final long CKA_SENSITIVE = 0x00000103L;
	public static final long CKA_WRAP = 0x00000106L;
	public static final long CKA_UNWRAP = 0x00000107L;
	public static final long CKA_ENCRYPT = 0x00000104L;
	public static final long CKA_DECRYPT = 0x00000105L;
	public static final long CKA_SIGN = 0x00000108L;
	public static final long CKA_VERIFY = 0x0000010AL;
	public static final long CKA_DERIVE = 0x0000010CL;
	public static final long CKA_MODIFIABLE = 0x00000170L;
	public static final long CKA_FINGERPRINT = 0x80000002L;
	public static final long CKA_USAGE_COUNT = 0x80000101L;
	public static final long CKA_USAGE_LIMIT = 0x80000200L;
	public static final long CKA_BYTES_REMAINING = 0x80000105L;
	public static final long CKA_OUID = 0x80000005L;
	public static final long CKA_AUTH_DATA = 0x80001005L;
	public static final long CKA_ASSIGNED = 0x80001006L;
	public static final long CKA_FAILED_KEY_AUTH_COUNT = 0x80001008L;
	public static final long CKA_BIP32_CHAIN_CODE = 0x80001100L;
	public static final long CKA_BIP32_VERSION_BYTES = 0x80001101L;
	public static final long CKA_BIP32_CHILD_INDEX = 0x80001102L;
	public static final long CKA_BIP32_CHILD_DEPTH = 0x80001103L;
	public static final long CKA_BIP32_ID = 0x80001104L;
	public static final long CKA_BIP32_FINGERPRINT = 0x80001105L;
	public static final long CKA_BIP32_PARENT_FINGERPRINT = 0x80001106L;

	/*
	 * PKCS#11 Major Return code constants
	 */

	public static final int CKR_OK = 0x00000000;
	public static final int CKR_SLOT_ID_INVALID = 0x00000003;
	public static final int CKR_GENERAL_ERROR = 0x00000005;
	public static final int CKR_ARGUMENTS_BAD = 0x00000007;
	public static final int CKR_ATTRIBUTE_READ_ONLY = 0x00000010;
	public static final int CKR_ATTRIBUTE_TYPE_INVALID = 0x00000012;
	public static final int CKR_ATTRIBUTE_VALUE_INVALID = 0x00000013;
	public static final int CKR_DATA_INVALID = 0x00000020;
	public static final int CKR_DEVICE_ERROR = 0x00000030;
	public static final int CKR_DEVICE_MEMORY = 0x00000031;
	public static final int CKR_DEVICE_REMOVED = 0x00000032;
	public static final int CKR_ENCRYPTED_DATA_INVALID = 0x00000040;
	public static final int CKR_FUNCTION_NOT_SUPPORTED = 0x00000054;
	public static final int CKR_KEY_SIZE_RANGE = 0x00000062;
	public static final int CKR_MECHANISM_INVALID = 0x00000070;
	public static final int CKR_MECHANISM_PARAM_INVALID = 0x00000071;
	public static final int CKR_SESSION_CLOSED = 0x000000B0;
	public static final int CKR_SESSION_HANDLE_INVALID = 0x000000B3;
	public static final int CKR_TOKEN_NOT_PRESENT = 0x000000E0;
	public static final int CKR_TEMPLATE_INCOMPLETE = 0x000000D0;
	public static final int CKR_TEMPLATE_INCONSISTENT = 0x000000D1;
	public static final int CKR_BUFFER_TOO_SMALL = 0x00000150;
	/**
	 * Because this is an int, 0x8000001A is negative, -2147483622. It matches only return codes
	 * held as int; a code widened to long with zero extension will not compare equal.
	 */
	public static final int CKR_USER_NOT_AUTHORIZED = 0x8000001A;

	/*
	 * LUNA Specific Return codes
	 */

	public static final int CKR_BIP32_CHILD_INDEX_INVALID = 0x80000083;
	public static final int CKR_BIP32_INVALID_HARDENED_DERIVATION = 0x80000084;
	public static final int CKR_BIP32_MASTER_SEED_LEN_INVALID = 0x80000085;
	public static final int CKR_BIP32_MASTER_SEED_INVALID = 0x80000086;
	public static final int CKR_BIP32_INVALID_KEY_PATH_LEN = 0x80000087;

	public static final int CKR_KEY_NOT_ACTIVE = 0x80000136;

	/*
	 * PKCS#11 User Types
	 */

	public static final long CKU_SO = 0x00000000L;
	/**
	 * The SO, CO, crypto-user and similar names are aliases that share one value, so each pair
	 * picks the same login role.
	 */
	public static final long CKU_SECURITY_OFFICER = CKU_SO;
	public static final long CKU_USER = 0x00000001L;
	public static final long CKU_CRYPTO_OFFICER = CKU_USER;
	public static final long CKU_CO = CKU_USER;
	public static final long CKU_LIMITED_USER = 0x80000001L;
	public static final long CKU_CRYPTO_USER = CKU_LIMITED_USER;
	public static final long CKU_AUDIT = 0x80000002L;
	public static final long CKU_LIMITED_CRYPTO_OFFICER = 0x80000003L;

	/*
	 * Crypto User ASIM field values
	 */

	public static final long CKA_SIM_NO_AUTHORIZATION = 0x00000000L;
	public static final long CKA_SIM_PASSWORD = 0x00000001L;
	public static final long CKA_SIM_CHALLENGE = 0x00000002L;
	public static final long CKA_SIM_SECURE_PORT = 0x00000003L;
	public static final long CKA_SIM_PORTABLE_NO_AUTHORIZATION = 0x00000004L;
	public static final long CKA_SIM_PORTABLE_PASSWORD = 0x00000005L;
	public static final long CKA_SIM_PORTABLE_CHALLENGE = 0x00000006L;
	public static final long CKA_SIM_PORTABLE_SECURE_PORT = 0x00000007L;

	/*
	 * LUNA_GET_HSM_POLICY_SETTING Definitions
	 */

	public static final long HSM_CONFIG_NONFIPS_ALGORITHMS = 0x0000000CL;

	/*
	 * BIP32 definitions
	 */

	// int literal, sign-extended to a negative long value
	public static final long CKF_BIP32_HARDENED = 0x80000000;
	/**
	 * Unlike CKF_BIP32_HARDENED above, these carry an L suffix and stay positive as longs. For a
	 * hardened child, the int path element is (int) (CKF_BIP32_HARDENED | 5), which is 0x80000005.
	 */
	public static final long CKG_BIP32_VERSION_MAINNET_PUB = 0x0488B21EL;
	public static final long CKG_BIP32_VERSION_MAINNET_PRIV = 0x0488ADE4L;
	public static final long CKG_BIP32_VERSION_TESTNET_PUB = 0x043587CFL;
	public static final long CKG_BIP32_VERSION_TESTNET_PRIV = 0x04358394L;
	public static final long CKG_BIP32_EXTERNAL_CHAIN = 0x00000000L;
	public static final long CKG_BIP32_INTERNAL_CHAIN = 0x00000001L;
	public static final long CKG_BIP32_MAX_SERIALIZED_LEN = 0x00000070L;

	/*
	 * RSA OAEP Mask Generation Functions
	 */

	public static final long CKG_MGF1_SHA1 = 0x00000001L;
	public static final long CKG_MGF1_SHA224 = 0x00000005L;
	public static final long CKG_MGF1_SHA256 = 0x00000002L;
	public static final long CKG_MGF1_SHA384 = 0x00000003L;
	public static final long CKG_MGF1_SHA512 = 0x00000004L;

	/*
	 * RSA PKCS Mechanism Encodings
	 */

	public static final long CKZ_DATA_SPECIFIED = 0x00000001L;

	/*
	 * PKCS#11 session states
	 */

	public static final int CKS_RO_PUBLIC_SESSION = 0x00000000;
	public static final int CKS_RO_USER_FUNCTIONS = 0x00000001;
	public static final int CKS_RW_PUBLIC_SESSION = 0x00000002;
	public static final int CKS_RW_USER_FUNCTIONS = 0x00000003;
	public static final int CKS_RW_SO_FUNCTIONS = 0x00000004;

	/*
	 * PRF-KDF types
	 */

	public static final int CK_NIST_PRF_KDF_DES3_CMAC = 0x01;
	public static final int CK_NIST_PRF_KDF_AES_CMAC = 0x02;

	/*
	 * PRF-KDF data encoding schemes
	 */

	public static final int LUNA_PRF_KDF_ENCODING_SCHEME_1 = 0x00;
	public static final int LUNA_PRF_KDF_ENCODING_SCHEME_2 = 0x01;

	/*
	 * Value used to find the length of a PVT struct.
	 */

	public static final long PVT_KEY_LENGTH = 0x07000000L;

	/*
	 * Helper enumeration for Luna Diffie-Hellman key derivation. Used to
	 * provide bi-directional lookups with a simple one statement
	 * initialization.
	 */

	public enum CKDHP {
		/**
		 * These codes must stay equal to CKDHP_ECDH1 and CKDHP_ECDH1_COFACTOR above, since callers
		 * may pass either the constant or getCode().
		 */
		ECDH(0x00000003L),
		ECDHC(0x00000001L);

		/**
		 * Enum constants are built before this field is initialised, so the constructor cannot add
		 * to the map. The static block below fills it once all constants exist.
		 */
		private static final Map<Long, CKDHP> lookup = new HashMap<Long, CKDHP>();
		private long code;

		CKDHP(long code) {
			this.code = code;
		}

		public long getCode() {
			return code;
		}

		/**
		 * Returns null for a code with no constant; no exception is thrown.
		 */
		public static CKDHP get(long code) {
			return lookup.get(code);
		}

		static {
			// If two constants shared a code, the later one would replace the earlier one in the
			// map, and get would never return the first.
			for (CKDHP p : CKDHP.values())
				lookup.put(p.getCode(), p);
		}
	}

	/*
	 * Helper enumeration for Key Encryption Scheme. Used to provide
	 * bi-directional lookups with a simple one statement initialization.
	 */

	public enum CKES {
		/**
		 * Codes must stay in step with the CKES_ constants above: XOR 1, DESede_CBC_PAD 2,
		 * AES_CBC_PAD 3, DESede_CBC 4, AES_CBC 5.
		 */
		XOR(0x00000001L),
		AES_CBC_PAD(0x00000003L),
		AES_CBC(0x00000005L),
		DESede_CBC_PAD(0x00000002L),
		DESede_CBC(0x00000004L);

		private static final Map<Long, CKES> lookup = new HashMap<Long, CKES>();
		private long code;

		CKES(long code) {
			this.code = code;
		}

		public long getCode() {
			return code;
		}

		/**
		 * Returns null for an unknown scheme code.
		 */
		public static CKES get(long code) {
			return lookup.get(code);
		}

		static {
			for (CKES p : CKES.values())
				lookup.put(p.getCode(), p);
		}
	}

	/*
	 * Helper enumeration for Key Derivation Mechanisms. Used to provide
	 * bi-directional lookups with a simple one statement initialization.
	 */

	public enum CKD {
		/**
		 * NULL has a default size of 0. Callers that use getDefaultSize for an output length must
		 * handle zero.
		 */
		NULL(0x00000001L, 0),
		SHA1(0x00000002L, 160),
		SHA224(0x00000005L, 224),
		SHA256(0x00000006L, 256),
		SHA384(0x00000007L, 384),
		SHA512(0x00000008L, 512),
		/**
		 * The second argument is the digest size in bits. For example, SHA256 gives 256, which is
		 * 32 bytes of output.
		 */
		RIPEMD160(0x80000007L, 160),
		SHA1_NIST(0x00000012L, 160),
		SHA224_NIST(0x80000013L, 224),
		SHA256_NIST(0x80000014L, 256),
		SHA384_NIST(0x80000015L, 384),
		SHA512_NIST(0x80000016L, 512),
		RIPEMD160_NIST(0x80000017L, 160);

		private static final Map<Long, CKD> lookup = new HashMap<Long, CKD>();
		private long code;
		private int size;

		CKD(long code, int size) {
			this.code = code;
			this.size = size;
		}

		public long getCode() {
			return code;
		}

		/**
		 * Returns null for an unknown KDF code.
		 */
		public static CKD get(long code) {
			return lookup.get(code);
		}

		public int getDefaultSize() {
			return size;
		}

		static {
			for (CKD item : CKD.values())
				lookup.put(item.getCode(), item);
		}
	}

	/*
	 * Helper enumeration for Mac Mechanisms. Used to provide bi-directional
	 * lookups and finding the default Mac result size with a simple one
	 * statement initialization.
	 */

	public enum CKMS {
		/**
		 * The int literals here are all positive, so widening them to long keeps their value. Each
		 * size is the MAC output in bits; for example, 384 means 48 bytes.
		 */
		SHA1_HMAC(0x00000001, 160),
		SHA224_HMAC(0x00000003, 224),
		SHA256_HMAC(0x00000005, 256),
		SHA384_HMAC(0x00000007, 384),
		SHA512_HMAC(0x00000009, 512),
		RIPEMD160_HMAC(0x0000000B, 160);

		private static final Map<Long, CKMS> lookup = new HashMap<Long, CKMS>();
		private long code;
		private int size;

		CKMS(long code, int size) {
			this.code = code;
			this.size = size;
		}

		public long getCode() {
			return code;
		}

		public int getDefaultSize() {
			return size;
		}

		/**
		 * Returns null for an unknown MAC code. The long argument is boxed to Long for the map
		 * lookup.
		 */
		public static CKMS get(long code) {
			return lookup.get(code);
		}

		static {
			for (CKMS item : CKMS.values())
				lookup.put(item.getCode(), item);
		}
	}

	/**
	 * This function returns the Luna named curve for a particular Elliptic
	 * Curve name.
	 * 
	 * @param name
	 *            - String name of the curve, for instance "sect409r1".
	 * @return A Luna named curve
	 * @throws LunaException
	 *             if the curve is not supported
	 */

	public static LunaNamedCurve CurveLookup(String name) {
		// The lookup by name must return null for an unknown curve; that null is turned into a
		// LunaException here.
		ECParameterSpec curve = LunaNamedCurve.getECParameterSpec(name);
		if (curve == null)
			throw new LunaException("Curve " + name + " is not supported");
		// If the returned spec is not a LunaNamedCurve, this cast throws ClassCastException rather
		// than LunaException.
		return (LunaNamedCurve) curve;
	}

	/**
	 * This function returns the Luna named curve for a curve id.
	 * 
	 * @param curveId
	 *            - the id of the curve
	 * @return A Luna named curve
	 * @throws LunaException
	 *             if the curve id is not valid
	 */

	public static LunaNamedCurve CurveLookup(int curveId) {
		// The id-based lookup already returns LunaNamedCurve, so no cast is needed; only a null
		// result is rejected.
		LunaNamedCurve curve = LunaNamedCurve.getECParameterSpecById(curveId);
		if (curve == null)
			throw new LunaException("Curve id " + curveId + " is not valid");
		return curve;
	}

	/**
	 * This call initializes the PKCS#11 Crypto Library.
	 * 
	 * @throws MissingResourceException
	 *             if the system library is not accessible.
	 * @throws LunaCryptokiException
	 *             if the Crypto Library fails to initialize.
	 */

	public native void Initialize() throws MissingResourceException, LunaCryptokiException;

	/**
	 * This call will attempt to close the Luna API Library and clean up HSM connection
	 * objects.
	 * 
	 */

	public native void Finalize();

	/**
	 * This method gets the number of slots
	 * 
	 * @return the number of slots
	 * 
	 * @throws LunaException
	 */

	public native int GetNumberOfSlots() throws LunaException;

	/**
	 * This function gets the list of slot IDs
	 * 
	 * @return the slot IDs
	 * 
	 * @throws LunaException
	 */

	public native int[] GetSlotList() throws LunaException;

	/**
	 * Sets the token object type.
	 * 
	 * @param tokenObjectType
	 * 			the token object type
	 */

	public native void SetTokenObjectType(int tokenObjectType);

	/**
	 * Will check for token presence.
	 * 
	 * @param slotId 
	 * 			int slot Identifier as an integer
	 * 
	 * @throws LunaException
	 * 
	 */

	public native int IsTokenPresent(int slotId) throws LunaException;
	public native int checkTokenPresenceForReconnect(int slotId);

	/**
	 * This method gets the label of the token in the given slot.
	 * 
	 * @param slotId
	 * 			the slot ID
	 * 
	 * @return String label
	 * 
	 * @throws LunaException
	 */

	public native String GetTokenLabel(int slotId) throws LunaException;

	/**
	 * This method queries the token for its model name.
	 * 
	 * @param slotId
	 * 			The current slot ID
	 * 
	 * @return String modelName
	 * 
	 * @throws LunaException
	 */

	public native String GetTokenModelName(int slotId) throws LunaException;

	/**
	 * This function queries the token for its serial number
	 * 
	 * @param slotId
	 * 			The current slotId
	 * 
	 * @return String serialNumber
	 * 
	 * @throws LunaException
	 */

	public native String GetTokenSerialNumber(int slotId) throws LunaException;

	/**
	 * This function queries the token for its firmware version
	 * 
	 * @param slotId
	 * 			The current slot ID
	 * 
	 * @return long array of the firmware version
	 * 
	 * @throws LunaException
	 */

	public native long[] GetTokenFirmwareVersion(int slotId) throws LunaException;

	/**
	 * This function queries the token for its CV firmware version
	 * 
	 * @param slotId
	 * 			The current slot ID
	 * 
	 * @return long array of CV Firmware Version
	 */

	public native long[] GetTokenCVFirmwareVersion(int slotId) throws LunaException;

	/**
	 * This function queries the token for its free space data
	 * 
	 * @param slotId
	 * 		The current slot ID
	 * 
	 * @return the storage data
	 * 
	 * @throws LunaException
	 */

	private native long[] GetStorageData(int slotId) throws LunaException;

	/**
	 * This function returns an opened session handle
	 * 
	 * @param slotId
	 * 		The current slotId
	 * 
	 * @return int session handle
	 * 
	 * @throws LunaException
	 */

	public native int OpenSession(int slotId) throws LunaException;

	/**
	 * This function queries the logged in state of the session handle
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @throws LunaException
	 */

	public native int CheckSessionState(int sessionHandle) throws LunaException;

	/**
	 * This function will log the session handle on to the current slot.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param userType
	 * 		The user type of the session handle
	 * 
	 * @param PIN
	 * 		The Token's PIN
	 * 
	 * @throws LunaException
	 */

	public native void Login(int sessionHandle, long userType, String PIN) throws LunaException;

	/**
	 * This function will set the PIN to the current slot
	 * 
	 * @param sessionHandle
	 * 		The current Session handle
	 * 
	 * @param oldPIN
	 * 		The current PIN
	 * 
	 * @param newPIN
	 * 		The new PIN
	 * 
	 * @throws LunaException
	 */

	public native void SetPIN(int sessionHandle, String oldPIN, String newPIN) throws LunaException;

	/**
	 * This function logs out the session
	 * 
	 * @param sessionHandle
	 * 		The current Session handle
	 */

	public native void Logout(int sessionHandle);

	/**
	 * This function closes the current session handle
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 */

	public native void CloseSession(int sessionHandle);

	/**
	 * This function generates an RSA key pair
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param bitLength
	 * 		The bit length of the key to be
	 * 
	 * @param pubExp
	 * 		A the public exponent as a byte array
	 * 
	 * @param mechanism
	 * 		The mechanism in use
	 * 
	 * @param attributes
	 * 		The attribute template
	 * 
	 * @return the public/private key handles to the newly created keys on the card.
	 * @throws LunaException
	 */

	public native int[] GenerateRsaKeyPair(int sessionHandle, int bitLength, byte[] pubExp, long mechanism, LunaPkcs11Attributes attributes)
			throws LunaException;

	/**
	 * This function generates a DSA key pair
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param prime
	 * 		The prime
	 * 
	 * @param subprime
	 * 		The subprime
	 * 
	 * @param base
	 * 		The base
	 * 
	 * @param attributes
	 * 		The attribute template
	 * 
	 * @return the public/private key handles to the newly created keys on the card.
	 * @throws LunaException
	 */

	public native int[] GenerateDsaKeyPair(int sessionHandle, byte[] prime, byte[] subprime, byte[] base, LunaPkcs11Attributes attributes)
			throws LunaException;

	/**
	 * This function generates DSA Parameters
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param pLength
	 * 		The length of the prime parameter
	 * 
	 * @param qLength
	 * 		The length of the subprime parameter
	 * 
	 * @return the generated DSA parameters
	 * @throws LunaException
	 */

	public native byte[] GenerateDsaParams(int sessionHandle, int pLength, int qLength) throws LunaException;

	/**
	 * This function generates an EC keypair on the token.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param ecparams
	 * 		An array to contain the oid
	 * 
	 * @param mechanism
	 * 		The mechanism to use
	 * 
	 * @param attributes
	 * 		The attribute template
	 * 
	 * @return the public/private key handles to the newly created keys on the card.
	 * @throws LunaException
	 */

	public native int[] GenerateECKeyPair(int sessionHandle, byte[] ecparams, long mechanism, LunaPkcs11Attributes attributes) throws LunaException;

	/**
	 * This function generates a DH key pair.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param prime
	 * 		The prime
	 * 
	 * @param base
	 * 		The base
	 * 
	 * @param length
	 * 		The length of the private value
	 * 
	 * @param attributes
	 * 		The attribute template
	 * 
	 * @return the public/private key handles to the newly created keys on the card.
	 * @throws LunaException
	 */

	public native int[] GenerateDhKeyPair(int sessionHandle, byte[] prime, byte[] base, int length, LunaPkcs11Attributes attributes) throws LunaException;

	/**
	 * This function generates an x942 DH key pair.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param prime
	 * 		The prime
	 * 
	 * @param subPrime
	 * 		The sub prime
	 * 
	 * @param base
	 * 		The base
	 * 
	 * @param attributes
	 * 		The attribute template
	 * 
	 * @return the public/private key handles to the newly created keys on the card.
	 * @throws LunaException
	 */

	public native int[] GenerateDhX942KeyPair(int sessionHandle, byte[] prime, byte[] subPrime, byte[] base, LunaPkcs11Attributes attributes) throws LunaException;

	/**
	 * This function generates the DH shared secret used for encryption and
	 * decryption.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param baseKeyHandle
	 * 		The current private key handle
	 * 
	 * @param otherPublic
	 * 		The public value from other party
	 * 
	 * @param mechanism
	 * 		The mechanism to use, this should be a CKM_DH mechanism
	 * 
	 * @param sensitive
	 * 		Whether or not the key is sensitive
	 * 
	 * @param extractable
	 * 		Whether or not the key is extractable
	 * 
	 * @param keyType
	 * 		The key out-fit type; DES, AES, or GENERIC
	 * 
	 * @return the key handle to the newly created key on the card.
	 * @throws LunaException
	 */

	public native int DeriveKeyDh(int sessionHandle, int baseKeyHandle, byte[] otherPublic, long mechanism, boolean sensitive, boolean extractable, int keyType)
			throws LunaException;

	/**
	 * This function returns the ECDH shared secret used for encryption and
	 * decryption.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param baseKeyHandle
	 * 		The current ECC private key handle
	 * 
	 * @param otherPublic
	 * 		The public value from other party
	 * 
	 * @param sharedData
	 * 		Shared key data
	 * 
	 * @param mechanism
	 * 		The mechanism to use, this should be a CKM_ECDSA mechanism
	 * 
	 * @param sensitive
	 * 		Whether or not the key is sensitive
	 * 
	 * @param extractable
	 * 		Whether or not the key is extractable
	 * 
	 * @param keyType
	 * 		The key out-fit type; DES, AES, or GENERIC
	 * 
	 * @param kdfType
	 * 		The Key Derivation function
	 * 
	 * @param includeKey
	 * 		Whether or not to include the baseKeyHandle to the keyType
	 * 
	 * @return the key handle to the newly created key on the card.
	 * @throws LunaException
	 */

	public native int DeriveKeyEcDh(int sessionHandle, int baseKeyHandle, byte[] otherPublic, byte[] sharedData, long mechanism, boolean sensitive,
			boolean extractable, int keyType, long kdfType, boolean includeKey) throws LunaException;

	/**
	 * This function generates an ECC shared secret and wraps it with a
	 * provided key. The wrapped key is returned as the result.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param hPrivKey
	 * 		The current private key handle
	 * 
	 * @param publicKey
	 * 		The public key value
	 * 
	 * @param sharedData
	 * 		The shared data used
	 * 
	 * @param mechanism
	 * 		The ECDSA mech
	 * 
	 * @param extractable
	 * 		Whether or not the key is extractable
	 * 
	 * @param keyType
	 * 		The key out-fit type; DES, AES, or GENERIC
	 * 
	 * @param kdfType
	 * 		The Key Derivation function
	 * 
	 * @param includeKey
	 * 		Whether or not to include the baseKeyHandle to the keyType
	 * 
	 * @param hKeyEncryption
	 * 		The key handle used by the HSM to wrap the generated secret
	 * 
	 * @param keyEncryptionMech
	 * 		The wrapping mech to use
	 * 
	 * @param iv
	 * 		The initialization vector for this operation
	 * 
	 * @return the wrapped key.
	 * @throws LunaException
	 */

	public native byte[] DeriveKeyAndWrapEcDh(int sessionHandle, int hPrivKey, byte[] publicKey, byte[] sharedData, long mechanism, boolean extractable,
			int keyType, long kdfType, boolean includeKey, int hKeyEncryption, long keyEncryptionMech, byte[] iv) throws LunaException;

	/**
	 * This function stores an RSA public key on the device.
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param modulus
	 * 		The modulus value
	 * 
	 * @param pubExp
	 * 		The public exponent
	 * 
	 * @return the key handle to newly stored public key
	 * @throws LunaException
	 */

	public native int StoreRsaPublicKey(int sessionHandle, byte[] modulus, byte[] pubExp) throws LunaException;

	/**
	 * This function stores an Elliptic Curve public key on the device
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param ecparams
	 * 		The oid of the ECC curve of this public key
	 * 
	 * @param pubPoint
	 * 		The public point value
	 * 
	 * @return the key handle to the newly stored public key
	 * @throws LunaException
	 */

	public native int StoreECDsaPublicKey(int sessionHandle, byte[] ecparams, byte[] pubPoint) throws LunaException;

	/**
	 * This function stores a DSA public key to the device
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param p
	 * 		The prime
	 * 
	 * @param q
	 * 		The subprime
	 * 
	 * @param g
	 * 		The base
	 * 
	 * @param pubVal
	 * 		The public value
	 * 
	 * @return the key handle to the newly stored public key
	 * @throws LunaException
	 */

	public native int StoreDsaPublicKey(int sessionHandle, byte[] p, byte[] q, byte[] g, byte[] pubVal) throws LunaException;

	/**
	 * This function stores a DH public key on the device.
	 *
	 * @param sessionHandle
	 * 		The current session handler
	 * @param p
	 * 		The prime as a byte array
	 * @param g
	 * 		The base as a byte array
	 * @param y
	 * 		The public value as a byte array
	 * @param l
	 * 		The bit length of the private value
	 *
	 * @return the key handle to the stored public key
	 *
	 * @throws LunaException
	 */

	public native int StoreDhPublicKey(int sessionHandle, byte[] p, byte[] g, byte[] y, int l) throws LunaException;

	/**
	 * This function generates a secret key on the token
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param keysize
	 * 		The size of the key to generate
	 * 
	 * @param mechanism
	 * 		The mechanism in use
	 * 
	 * @param template
	 * 		The attribute template
	 * 
	 * @param attributes
	 * 		The Luna attribute object
	 * 
	 * @return The key handle to the secret key on the card.
	 * @throws LunaException
	 */

	public native int GenerateSecretKey(int sessionHandle, int keysize, long mechanism, LunaCKAttribute[] template, LunaPkcs11Attributes attributes)
			throws LunaException;

	/**
	 * This function generates a password based key on the token
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param mechanism
	 * 		The mechanism in use
	 * 
	 * @param salt
	 * 		The salt to be used in the key derivation operation
	 * 
	 * @param password
	 * 		The password from which to derive the key
	 * 
	 * @param iv
	 * 		The iv to be used in the key derivation operation
	 * 
	 * @param iterationCount
	 * 		The number of iterations of hashing to do in the derivation
	 * 
	 * @param sensitive
	 * 		Whether or not the key is sensitive
	 * 
	 * @param extractable
	 * 		Whether or not the key is extractable
	 * 	
	 * @return The key handle to the secret key on the card.
	 * @throws LunaException
	 */

	public native int GeneratePBEKey(int sessionHandle, long mechanism, byte[] salt, char[] password, byte[] iv, int iterationCount, boolean sensitive,
			boolean extractable) throws LunaException;

	/**
	 * This function stores a certificate on the device
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param label
	 * 		The label for the certificate
	 * 
	 * @param id
	 * 		The id to give the stored certificate
	 * 
	 * @param subject
	 * 		The subject of the certificate
	 * 
	 * @param x509Cert
	 * 		The X509 Certificate in DER encoding
	 * 
	 * @return The object handle of the certificate
	 * 
	 * @throws LunaException
	 */

	public native int StoreCertificate(int sessionHandle, byte[] label, byte[] id, byte[] subject, byte[] x509Cert) throws LunaException;

	/**
	 * This function queries the HSM for the initial attributes of a key
	 * 
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param keyHandle
	 * 		The handle of the key
	 * 
	 * @return Array of the attribute values
	 */

	public native long[] GetInitialAttributes(int sessionHandle, int keyHandle);

	/**
	 * This function gets a large attribute value.
	 * 
	 * @param sessionHandle
	 *            The sessionHandle to work under.
	 * 
	 * @param objectHandle
	 *            The handle of the relevant HSM object.
	 * 
	 * @param tag
	 *            The PKCS#11 tag.
	 * 
	 * @return The value of the supplied tag.
	 */

	public native byte[] GetLargeAttribute(int sessionHandle, int objectHandle, long tag) throws LunaException;

	/**
	 * Sets a byte array attribute value of an object.
	 * 
	 * @param sessionHandle
	 *            The sessionHandle to work under.
	 * 
	 * @param objectHandle
	 *            The handle of the relevant HSM object.
	 * 
	 * @param tag
	 *            The PKCS#11 tag containing the attribute to set.
	 * 
	 * @param value
	 *            The new byteArray data to put the the relevant attribute, must fit within the attributes
	 *            value size requirements.
	 * 
	 * @return The result from C_SetAttributeValue
	 */

	public native long SetLargeAttribute(int sessionHandle, int objectHandle, long tag, byte[] value) throws LunaException;

	/**
	 * Sets a long attribute value of an object.
	 * 
	 * @param sessionHandle
	 *            The sessionHandle to work under.
	 * 
	 * @param objectHandle
	 *            The handle of the relevant HSM object.
	 * 
	 * @param tag
	 *            The PKCS#11 tag containing the attribute to set.
	 * 
	 * @param value
	 *            The new long data to put the the relevant attribute, must fit within the attributes
	 *            value size requirements.
	 * 
	 * @return The result from C_SetAttributeValue
	 */

	public native long SetSmallAttribute(int sessionHandle, int objectHandle, long tag, long value) throws LunaException;

	/**
	 * Sets a boolean attribute value of an object.
	 * 
	 * @param sessionHandle
	 *        The sessionHandle to work under.
	 * 
	 * @param objectHandle
	 *        The handle of the relevant HSM object.
	 * 
	 * @param tag
	 *        The PKCS#11 tag containing the attribute to set.
	 * 
	 * @param value
	 *        The new boolean value, true on false off.
	 *        
	 * @return the result from Luna
	 * 
	 * @throws LunaException
	 */

	public native long SetBooleanAttribute(int sessionHandle, int objectHandle, long tag, boolean value) throws LunaException;

	/**
	 * Sets the usage count of an object.
	 * 
	 * @param sessionHandle
	 * 		The sessionHandle to work under.
	 * 
	 * @param objectHandle
	 * 		The handle of the relevant HSM object.
	 * 
	 * @param usageCount
	 * 		The number of times to 'use' on a generated usage count.
	 * 
	 * @return the result from Luna
	 * 
	 * @throws LunaException
	 */

	public native long SetUsageCount(int sessionHandle, int objectHandle, long usageCount) throws LunaException;

	/**
	 * Record an arbitrary log message on the HSM.
	 * 
	 * @param text
	 *      The text to append to the log.
	 *  	
	 * @param sessionHandle
	 *        A session handle. The class will not export the session information
	 * 
	 * @param objectHandle 
	 * 		The handle of the object to log.
	 * 
	 * @return zero for success, non-zero for failure
	 */

	public native long LogExternal(int sessionHandle, int objectHandle, String text) throws LunaException;

	/**
	 * This function stores alias data into a key's CKA_APP attribute.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param keyObjectHandle
	 * 		The key handle
	 * 
	 * @param alias
	 * 		The alias to assign to the key
	 * 
	 * @param data
	 * 		The additional data to append to the CKA_APP attribute
	 * 
	 * @return The result from Luna, zero for success non-zero for failure.
	 */

	public native int AssignAlias(int sessionHandle, int keyObjectHandle, String alias, byte[] data) throws LunaException;

	/**
	 * This function locates keys on the HSM according to the alias supplied.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param alias
	 * 		The alias to search for.
	 * 
	 * @return The handle of the located key.
	 */

	public native int LocateKeyByAlias(int sessionHandle, String alias) throws LunaException;

	/**
	 * Locates a certificate on the HSM according to the alias supplied.
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param alias
	 * 		The alias to search for.
	 * 
	 * @return The handle of the located certificate.
	 */

	public native int LocateCertByAlias(int sessionHandle, String alias) throws LunaException;

	/**
	 * Fetches a key on the HSM that has the supplied hash value as the value of its CKA_APP attribute.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 *  
	 * @param fingerPrint
	 * 		A byte array of bytes to compare to each key's CKA_APP attribute
	 * 
	 * @param keyLength
	 * 		the key length
	 * 
	 * @return The key object handle
	 */

	public native int LocateKeyByFingerprint(int sessionHandle, byte[] fingerPrint, int keyLength) throws LunaException;

	/**
	 * Fetches an object on the HSM that has the supplied OUID as the value of its CKA_OUID attribute.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param ouid
	 * 		A byte array of bytes to compare to the object's CKA_OUID attribute
	 * 
	 * @return 
	 * 		The object handle for the object with the associated OUID.
	 */

	public native int LocateObjectByOUID(int sessionHandle, byte[] ouid) throws LunaException;

	/**
	 * This function locates keys on the HSM according to the alias supplied.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param alias
	 * 		The alias to search for.
	 * 
	 * @return The handle of the located key.
	 */

	public native int LocateKeyOnlyByAlias(int sessionHandle, String alias) throws LunaException;

	/**
	 * Fetches the class and type of a PKCS#11 object.
	 * 
	 * @param sessionHandle
	 *            The sessionHandle to work under.
	 * 
	 * @param objectHandle
	 *            The object handle of the PKCS#11 object to query.
	 * 
	 * @return A long array containing the Class and type of the object.
	 * 
	 * @throws LunaException
	 */

	public native long[] GetObjectClassAndType(int sessionHandle, int objectHandle) throws LunaException;

	/**
	 * Fetches all key handles on the HSM.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @return An array of key handles
	 */

	public native int[] GetKeyList(int sessionHandle) throws LunaException;

	/**
	 * This function retrieves an alias stored in a key object's CKA_APP attribute.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param objHandle
	 * 		The object's handle to query.
	 * 
	 * @return The alias, if any, of the supplied key or null.
	 * 
	 * @throws LunaException
	 */

	public native String GetKeyAlias(int sessionHandle, int objHandle) throws LunaException;

	/**
	 * This function stores alias data into a key's CKA_APP attribute.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param objHandle
	 * 		The key handle.
	 * 
	 * @param alias
	 * 		The alias to assign to the key.
	 * 
	 * @return The result from Luna, zero for success.
	 * 
	 * @throws LunaException
	 */

	public native long SetAlias(int sessionHandle, int objHandle, String alias) throws LunaException;

	/**
	 * Uses DestroyObject to remove the object from the HSM.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param objHandle 
	 * 		The handle of the object to remove.
	 */

	public native void DeleteObject(int sessionHandle, int objHandle);

	/**
	 * Uses DestroyObject to remove a list of objects from the HSM.
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param objectHandles
	 * 		The list of object handles to remove.
	 */

	public native void DeleteObjects(int sessionHandle, int[] objectHandles);

	/**
	 * This function starts a signing operation
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param keyHandle
	 * 		The key handle to use
	 * @param mechanism
	 * 		The mechanism to use
	 * @param iniVal
	 * 		The initialization vector required by the mechanism
	 *
	 */

	public native void SignInit(int sessionHandle, long mechanism, int keyHandle, byte[] iniVal) throws LunaException;

	/**
	 * This function signs data in a single operation
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param data
	 * 		The data to sign
	 *
	 * @param dataOffset
	 * 		The offset in the data array to start
	 * @param dataLength
	 * 		The length of the data to sign
	 * @param signature
	 * 		The buffer receiving the signature
	 *
	 * @param signatureOffset
	 * 		The offset in the signature array for the data
	 * @param signatureLength
	 * 		The length of the signature buffer
	 *
	 * @return the bytes signed
	 */

	public native int Sign(int sessionHandle, byte[] data, int dataOffset, int dataLength, byte[] signature, 
		int signatureOffset, int signatureLength) throws LunaException;

	/**
	 * Updates an ongoing signing operation with the bytes supplied in input.
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param data
	 * 		A byte array containing the input to the signature process.
	 *
	 * @param offset
	 * 		The data offset to begin
	 *
	 * @param count
	 * 		How much of input to process, for enabling situations where the buffer is larger than
	 * 		the data to sign.
	 */

	public native void SignUpdate(int sessionHandle, byte[] data, int offset, int count) throws LunaException ;

	/**
	 * This function completes a cryptographic signature
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param signature
	 * 		A byte array receiving the signature.
	 *
	 * @param sig_offset
	 * 		Offset into the signature for data to be read into
	 *
	 * @param sig_len
	 * 		Value specifying the length of signature
	 *
	 * @return the bytes signed
	 */

	public native int SignFinal(int sessionHandle, byte[] signature, int sig_offset, int sig_len) throws LunaException ;

	/**
	 * This function starts a cryptographic verification
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param mechanism
	 * 		The PKCS11 signing mechanism
	 *
	 * @param keyHandle
	 * 		The key to be used to verify the signature
	 * @param mechanismParameter
	 * 		The initialisation vector required by the mechanism
	 *
	 */

	public native void VerifyInit(int sessionHandle, long mechanism, int keyHandle, byte[] mechanismParameter) throws LunaException;

	/**
	 * This function performs a cryptographic verification
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param encodedParamsPtr
	 * 		The signed data.
	 *
	 * @param offset
	 * 		Offset into the signed data
	 *
	 * @param length
	 * 		The length of the signed data
	 *
	 * @param signatureToVerify
	 * 		The signature to verify
	 *
	 * @param signatureOffset
	 * 		Offset into the signature
	 *
	 * @param sigLen
	 * 		The length of the signature
	 *
	 * @return the verification result
	 */

	public native int Verify(int sessionHandle, byte[] encodedParamsPtr, int offset, int length, byte[] signatureToVerify, int signatureOffset, int sigLen) throws LunaException;

	/**
	 * Updates an ongoing verification operation with the bytes supplied in
	 * input.
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * @param input
	 * 		A byte array containing the input to the signature process.
	 *
	 * @param offset
	 * 		An offset into input at which to start processing.
	 *
	 * @param count
	 * 		How much of input to process, for enabling situations where the buffer
	 * 		is larger than the data to sign.
	 */

	public native void VerifyUpdate(int sessionHandle, byte[] input, int offset, int count) throws LunaException;

	/**
	 * This function completes a cryptographic verification
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param signature
	 * 		The signature value to verify. its contents will not change.
	 *
	 * @param sigOffset
	 * 		Offset into the signature array
	 *
	 * @param sigLen
	 * 		The length of the signature
	 *
	 * @return the verification result
	 */

	public native int VerifyFinal(int sessionHandle, byte[] signature, int sigOffset, int sigLen) throws LunaException;

	/**
	 * This function starts a cryptographic cipher
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param opType
	 * 		The operation to take
	 *
	 * @param mechanism
	 * 		Mechanism for the operation
	 *
	 * @param keyHandle
	 * 		The key to use for cipher
	 * @param iniVal
	 * 		The initialization vector for this operation
	 */

	public native void CipherInit(int sessionHandle, int opType, long mechanism, int keyHandle, byte[] iniVal) throws LunaException;

	/**
	 * This function performs a cryptographic cipher
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param opType
	 * 		The operation to take
	 *
	 * @param message
	 * 		The input data
	 *
	 * @param msg_offset
	 * 		Offset into the message array
	 *
	 * @param msg_len
	 * 		The length of the input data
	 *
	 * @param ciphertext
	 * 		The output buffer
	 *
	 * @param cipher_offset
	 * 		Offset into the ciphertext array
	 *
	 * @return the bytes ciphered
	 */

	public native int Cipher(int sessionHandle, int opType, byte[] message, int msg_offset, int msg_len, byte[] ciphertext, int cipher_offset) throws LunaException;

	/**
	 * This function continues a multi-part cryptographic cipher
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param opType
	 * 		The operation to take
	 *
	 * @param part
	 * 		The input data
	 *
	 * @param enc_part
	 * 		The output data
	 *
	 * @return the bytes enciphered from the update
	 */

	public native int CipherUpdate(int sessionHandle, int opType, byte[] part, int part_len, int enc_part_offset, byte[] enc_part, int encrypted_len)
			throws LunaException;

	/**
	 * This function completes a ciphering operation
	 * 
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param opType
	 * 		The operation to take
	 *
	 * @param enc_last_part
	 * 		The outbound data
	 *
	 * @param enc_last_part_len
	 * 		The offset into the outbound array for the writes
	 *
	 * @return the bytes enciphered from the update
	 */

	public native int CipherFinal(int sessionHandle, int opType, byte[] enc_last_part, int enc_last_part_len) throws LunaException;

	/**
	 * This function starts a message digest operation
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param mechanism
	 * 		The mechanism to use
	 *
	 */

	public native void DigestInit(int sessionHandle, long mechanism) throws LunaException;

	/**
	 * update with more data
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param data
	 * 		The input data
	 *
	 * @param offset
	 * 		The offset into the data to start the copy in
	 *
	 * @param length
	 * 		The length of the data to digest
	 *
	 */

	public native void DigestUpdate(int sessionHandle, byte[] data, int offset, int length) throws LunaException;

	/**
	 * This function completes a message digest operation
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @return The value of the digest
	 */

	public native byte[] DigestFinal(int sessionHandle) throws LunaException;

	/**
	 * This function performs a random number operation
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param randomValue
	 * 		A byte array, the HSM will fill this array contents with the random value generated, the caller should
	 * 		know the desired length.
	 *
	 */

	public native void GenerateRandom(int sessionHandle, byte[] randomValue) throws LunaException;

	/**
	 * This function seeds the random number generator
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param seed
	 * 		The seed value
	 *
	 */

	public native void SeedRandom(int sessionHandle, byte[] seed) throws LunaException;

	/**
	 * This function wraps a key on the device and returns the result as a byte array
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param wrappingKeyHandle
	 * 		The wrapping key--that is, the key to wrap with--by handle
	 *
	 * @param wrappingMechanism
	 * 		The mechanism to wrap with
	 *
	 * @param iniVal
	 * 		The initialization vector for this operation
	 *
	 * @param keyHandle
	 * 		The handle of the target key that you are working with
	 *
	 * @return the result of the operation
	 */

	public native byte[] WrapKey(int sessionHandle, int wrappingKeyHandle, long wrappingMechanism, byte[] iniVal, int keyHandle);

	/**
	 * This function unwraps a key on the device and returns the handle of the new key
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param unWrappingKeyHandle
	 * 		The unwrapping key--that is, the key to unwrap with--by handle
	 *
	 * @param unWrappingMechanism
	 * 		The mechanism to unwrap with
	 *
	 * @param iniVal
	 * 		The initialization vector for this operation
	 *
	 * @param wrappedKey
	 * 		The byte array you that is to be turned into a key
	 *
	 * @param keyType
	 * 		The key type of the unwrapped key
	 *
	 * @param classType
	 * 		The object class of the unwrapped key
	 *
	 * @param keySensitive
	 * 		Whether or not the key is sensitive in it's final form
	 *
	 * @param keyExtractable
	 * 		Whether or not the key is extractable in it's final form
	 *
	 * @return a key handle to the new key
	 */

	public native int UnwrapKey(int sessionHandle, int unWrappingKeyHandle, long unWrappingMechanism, byte[] iniVal, byte[] wrappedKey, long keyType, long classType,
			boolean keySensitive, boolean keyExtractable);

	/**
	 * This function performs a SIM insertion from the SIM User role.
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param fromSlot
	 * 		The current slot who's id is going to contain this key
	 *
	 * @param authMechanism
	 * 		The Authentication mechanism used in ASIM Processing
	 *
	 * @param portableSlots
	 * 		If this is all the portable slots keys
	 *
	 * @param keys
	 * 		The keys to insert
	 *
	 * @param authData
	 * 		The Authentication input data, password or challenge or port number
	 *
	 * @return the keys inserted
	 */

	public native int[] SIMInsert(int sessionHandle, int fromSlot, long authMechanism, int[] portableSlots, byte[] keys, byte[] authData);

	/**
	 * This function performs a SIM extraction from the SIM User role.
	 *
	 * @param sessionHandle
	 * 		A session handle. The class will not export the session information.
	 * 
	 * @param slots
	 * 		List of Source Partition handles used to limit the list of source partitions, May be null
	 *
	 * @param maxBlobs
	 * 		Maximum number of portable keys at a time
	 *
	 * @param authMechanism
	 * 		The Authentication mechanism used in ASIM Processing
	 *
	 * @param extractMask
	 * 		The extraction mask
	 *
	 * @param portableSlots
	 * 		List of destination partition handles, may be null
	 *
	 * @param keys
	 * 		The keys to extract
	 *
	 * @return the keys extracted
	 */

	public native byte[] SIMExtract(int sessionHandle, int[] slots, int maxBlobs, int authMechanism, long extractMask, int[] portableSlots, byte[] keys);

	/**
	 * This function queries an HSM policy setting
	 *
	 * @param sessionHandle
	 * 		The current session handle
	 * 
	 * @param policyID
	 * 		The policy ID to find
	 *
	 * @return hsm policy setting
	 */

	public native long GetHSMPolicySetting(int sessionHandle, long policyID) throws LunaException;

	/**
	 * Converts an integer to a byte array in big-endian and stores it in the buffer at the offset position.
	 *
	 * @param buffer
	 * 		the target buffer to work in
	 * @param offset
	 * 		the position in the buffer to start.
	 * @param num
	 * 		the int to store.
	 */

	public static void EncodeInteger(byte[] buffer, int offset, int num) {
		// Always big-endian, whatever the native order, unlike longToBytes. The buffer needs
		// offset + 3 < buffer.length, or ArrayIndexOutOfBoundsException is thrown after the
		// earlier bytes have been written. For example, 0x01020304 is written as 01 02 03 04.
		buffer[offset] 		= (byte) (num >>> 24);
		buffer[offset + 1] 	= (byte) (num >>> 16);
		buffer[offset + 2] 	= (byte) (num >>>  8);
		buffer[offset + 3]	= (byte) num;
	}

	/*
	 * Byte order of the native platform, used for values exchanged with the HSM.
	 */

	private static final ByteOrder nativeOrder = ByteOrder.nativeOrder();

	/**
	 * Helper item for interpreting Luna values.
	 *
	 * @param b the byte array to convert.
	 *
	 * @return the integer representation of the supplied byte array.
     */

	public static int intFromHsm(byte[] b) {
		// Reads only the first 4 bytes; shorter input throws BufferUnderflowException. On a
		// little-endian host, {04,03,02,01} gives 0x01020304.
		return ByteBuffer.wrap(b).order(nativeOrder).getInt();
	}

	/**
	 * Reads a long from a byte array in native byte order.
	 *
	 * @param b the byte array to convert.
	 *
	 * @return the long representation of the supplied byte array.
	 */

	public static long longFromHsm(byte[] b) {
		// Needs at least 8 bytes, or BufferUnderflowException is thrown; any extra bytes are
		// ignored.
		return ByteBuffer.wrap(b).order(nativeOrder).getLong();
	}

	/**
	 * Helper item for converting a value to a byte array for Luna operations.
	 * Only the low 4 bytes are written, in native byte order.
	 *
	 * @param l the value to convert.
	 *
	 * @return the byte array representation of the supplied value.
	 */

	public static byte[] longToBytes(long l) {
		byte[] b = null;

		// ByteOrder has only the two shared instances, so comparing references is enough here.
		if(nativeOrder == ByteOrder.LITTLE_ENDIAN)
			b = new byte[] { (byte) l, (byte) (l >>> 8), (byte) (l >>> 16), (byte) (l >>> 24) };
		else
			b = new byte[] { (byte) (l >>> 24), (byte) (l >>> 16), (byte) (l >>> 8), (byte) l };

		// Always 4 bytes; the high 32 bits of l are dropped. For example, 0x100000002L gives
		// {02,00,00,00} on little-endian, the same as for 2. The result round-trips through
		// intFromHsm on the same host.
		return b;
	}

	/**
	 * Set the HSM Application ID's for this session.
	 *
	 * @param sessionHandle
	 * @param applicationID - The APPID to apply to a session.
	 *
	 */

	public native void SetAppIDs(int sessionHandle, int applicationID) throws LunaException;

	/**
	 * Return the HA status for all slots
	 *
	 * @param sessionHandle   - The session to inquire HA status
	 *
	 * @return long array containing the HA status for the slots.
	 */

	public native long[] nativeGetHAStatus(int sessionHandle) throws LunaException;

	/**
	 * Force all sessions to the HSM to close
	 *
	 * @param slotID - The slot to close sessions to
	 *
	 */

	public native void ForceAllHSMSessionsToClose(int slotID) throws LunaException;

	/**
	 * Returns the total number of sessions open to the HSM
	 *
	 * @param slotID - The slot to inquire session information
	 *
	 * @return int representing total corresponding to open number of sessions
	 */

	public native int TotalOpenSessionCount(int slotID) throws LunaException;

	/**
	 * This function generates a hash key on the token
	 *
	 * @param sessionHandle
	 * 		The current session handle
	 *
	 * @param mechanism
	 * 		The key generation mechanism
	 *
	 * @param baseKeyHandle
	 * 		The basis from which to create the hash key
	 *
	 * @param kdfType
	 * 		The Key Derivation function to use
	 *
	 * @param sensitive
	 * 		Whether or not the key is sensitive
	 *
	 * @param extractable
	 * 		Whether or not the key is extractable
	 *
	 * @param keyType
	 * 		The type of the derived key
	 * @return The key handle to the new key in token
	 * @throws LunaException
	 */

	public native int DeriveKeyHash(int sessionHandle, long mechanism, int baseKeyHandle, long kdfType,  
		boolean sensitive, boolean extractable, int keyType) throws LunaException;

	/**
	 * This function generates a key on the token from a base secret key using a
	 * NIST PRF key derivation function.
	 *
	 * @param sessionHandle
	 * 		The current session handle
	 *
	 * @param baseKeyHandle
	 * 		The handle of the basis from which to create the key
	 *
	 * @param mechanism
	 * 		The key generation mechanism
	 *
	 * @param label
	 * 		The label to be used in the key derivation operation
	 *
	 * @param context
	 * 		The encoded context to be used in the key derivation operation
	 *
	 * @param kdfType
	 * 		The Key Derivation function to use
	 *
	 * @param prfType
	 * 		The NIST prf function to be used in the key derivation operation
	 *
	 * @param encodingScheme
	 * 		The data encoding scheme to be used in the key derivation operation
	 *
	 * @param sensitive
	 * 		Whether or not the key is sensitive
	 *
	 * @param extractable
	 * 		Whether or not the key is extractable
	 *
	 * @param keyType
	 * 		The type of the derived key
	 *
	 * @return The key handle to the new key in token
	 * @throws LunaException
	 */

	public native int DeriveKeyPRFKDF(int sessionHandle, int baseKeyHandle, long mechanism, byte[] label, byte[] context, 
												long kdfType, long prfType, long encodingScheme, boolean sensitive,
												boolean extractable, int keyType) throws LunaException;

	/**
	 * This function generates a pbkdf2 key
	 *
	 * @param sessionHandle
	 * 		The current session handle
	 *
	 * @param mechanism
	 * 		The key generation mechanism
	 *
	 * @param prfType
	 * 		The PRF type to use
	 *
	 * @param keySize
	 * 		The length to key to generate
	 *
	 * @param password
	 * 		The Password to hash up for the key
	 *
	 * @param salt
	 * 		The Salt for the operation
	 *
	 * @param iterations
	 * 		The number of iterations
	 *
	 * @param sensitive
	 * 		Whether or not the key is sensitive
	 *
	 * @param extractable
	 * 		Whether or not the key is extractable
	 *
	 * @return the key handle to the new key on the card.
	 * @throws LunaException
	 */

	public native int GeneratePBKDF2Key(int sessionHandle, long mechanism, long prfType, int keySize, char[] password, byte[] salt,
													   int iterations, boolean sensitive, boolean extractable) throws LunaException;

	/**
	 * This function generates a bip32 root key on the token
	 *
	 * @param sessionHandle
	 * 		The current session handle
	 *
	 * @param seedHandle
	 * 		The base from which to create the bip32 root key, this is a HSM handle to the basis of the operation
	 *
	 * @param attributes
	 * 		The Luna attribute object
	 *
	 * @return the handles of the derived keys.
	 * @throws LunaException
	 */

	public native int[] DeriveKeyBIP32Master(int sessionHandle, int seedHandle, LunaPkcs11Attributes attributes) throws LunaException;

	/**
	 * This function generates a bip32 child key on the token
	 *
	 * @param sessionHandle
	 * 		The current session handle
	 *
	 * @param parentKeyHandle
	 * 		The handle of the parent key from which to derive the child key
	 * @param path
	 *      The path to use
	 * @param uiChild
	 *      The length of the path
	 * @param attributes
	 * 		The Luna attribute object
	 *
	 * @return the handles of the derived keys.
	 * @throws LunaException
	 */

	public native int[] DeriveKeyBIP32Child(int sessionHandle, int parentKeyHandle, int[] path, int uiChild, 
		LunaPkcs11Attributes attributes) throws LunaException;

	public native int BIP32ImportPublicKey(int sessionHandle, byte[] lpv) throws LunaException;
	public native byte[] BIP32ExportPublicKey(int sessionHandle, int keyHandle) throws LunaException;

	public native int ImportEdwardsPrivateKey(int sessionHandle, byte[] lpv, byte[] lpv2, boolean sensitive, boolean extractable) throws LunaException;
	public native int ImportEdwardsPublicKey(int sessionHandle, byte[] lpv, byte[] lpv2) throws LunaException;

	/**
	 * Instructs the HSM to authorize a key -- e.g. put it into a usable state.
	 *
	 * @param sessionHandle
	 *            The session handle to perform the operation under.
	 *
	 * @param keyHandle
	 *            The handle of the key to authorize.
	 *
	 * @param authData
	 * 			  The Luna authdata object
	 */

	public native void PKAAuthorizeKey(int sessionHandle, int keyHandle, byte[] authData);

	/**
	 * Sets CKA_AUTH_DATA for a specified key handle.
	 *
	 * @param sessionHandle
	 *            The session handle to perform the operation under.
	 *
	 * @param keyHandle
	 *            The handle of the key.
	 *
 	 * @param authData
	 * 			  The current authdata
	 *
	 * @param newAuthData
	 * 			  The new authdata
	 */

	public native void PKASetAuthorizationData(int sessionHandle, int keyHandle, byte[] authData, byte[] newAuthData);

	/**
	 * Resets the CKA_AUTH_DATA for a specified key handle.
	 *
	 * @param sessionHandle
	 *            The session handle to perform the operation under.
	 *
	 * @param keyHandle
	 *            The handle of the key.
	 *
	 * @param authData
	 * 			  The Luna authdata object
	 */

	public native void PKAResetAuthorizationData(int sessionHandle, int keyHandle, byte[] authData);

	/**
	 * Sets CKA_ASSIGNED to true on the key specified.
	 *
	 * @param sessionHandle
	 *            The session handle to perform the operation under.
	 *
	 * @param keyHandle
	 *            The handle of the key to assign.
	 */

	public native void PKAAssignKey(int sessionHandle, int keyHandle);

	/**
	 * Increments the CKA_FAILED_KEY_AUTH_COUNT for the specified key.
	 *
	 * @param sessionHandle
	 *            The session handle to perform the operation under.
	 *
	 * @param keyHandle
	 *            The handle of the key.
	 */

	public native void PKAIncrementFailedAuthCount(int sessionHandle, int keyHandle);
}
