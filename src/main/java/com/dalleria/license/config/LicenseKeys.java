/*
 * String names for the fields of a license document, used as JSON keys; most values are simply the
 * constant's own name, so Java code and JSON text share one spelling. The sample document in
 * SampleLicenseData uses these spellings: LICENSE wraps LICENSE_INFO, LICENSE_SCHEMA (holding
 * NODE_LOCKED and FLOATING) and a FEATURE array.
 */
package com.dalleria.license.config;

/**
 * 라이선스 정보 key값 정리
 *
 */
public final class LicenseKeys {

	public final static String SITE_NAME = "SITE_NAME";
	public final static String BROWSER = "BROWSER";
	public final static String PRODUCT_NAME = "PRODUCT_NAME";
	/**
	 * Unlike its neighbours, the name and value differ here: the key written in data is EXTENSION,
	 * not LICENSE_EXTENSION.
	 */
	public final static String LICENSE_EXTENSION = "EXTENSION";
	public final static String PRODUCT_VERSION = "PRODUCT_VERSION";
	public final static String CPU_CORE_COUNT = "CPU_CORE_COUNT";
	public final static String LICENSE_SCHEMA = "LICENSE_SCHEMA";

	public final static String DOMAIN = "DOMAIN";
	public final static String LICENSE_CODE = "LICENSE_CODE";
	public final static String FLOATING = "FLOATING";

	public final static String USER_COUNT = "USER_COUNT";
	public final static String OPTIONS = "OPTIONS";
	public final static String NODE_LOCKED = "NODE_LOCKED";

	public final static String FEATURE = "FEATURE";
	public final static String SVC_CODE = "SVC_CODE";
	public final static String LICENSE_INFO = "LICENSE_INFO";
	public final static String LICENSE_TYPE = "LICENSE_TYPE";
	public final static String ISSUER = "ISSUER";
	/**
	 * LICENSE_TYPE_FILE and LICENSE_TYPE_DATA hold lower-case words rather than their own names,
	 * so they do not follow the key pattern of the rest.
	 */
	public final static String LICENSE_TYPE_FILE = "file";

	public final static String SVC_NAME = "SVC_NAME";
	public final static String LICENSE = "LICENSE";
	public final static String IP = "IP";
	public final static String SITE_CODE = "SITE_CODE";
	public final static String WAS_INSTANCE_COUNT = "WAS_INSTANCE_COUNT";
	public final static String MAC = "MAC";

	public final static String ISSUED_DATE = "ISSUED_DATE";
	public final static String APP_ID = "APP_ID";
	public final static String LICENSE_TYPE_DATA = "data";

	public final static String FEATURE_NAME = "FEATURE_NAME";
	public final static String EXPIRE_DATE = "EXPIRE_DATE";
	public final static String OS = "OS";
	public final static String DEVICE_COUNT = "DEVICE_COUNT";
	public final static String HOST_ID = "HOST_ID";
	
}
