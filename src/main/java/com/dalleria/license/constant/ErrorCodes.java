/*
 * Integer result codes for license handling: zero is success and every failure is negative,
 * grouped by hundreds by stage, with file access near -1, JSON parsing at -100, verification at
 * -200 and validity checks at -300.
 */
package com.dalleria.license.constant;

public final class ErrorCodes {

	public final static int RSL_SUCCESS																	= 0;
	/**
	 * RSL_ERR_INTEGER_VARIABLE and RSL_ERR_LICENSEFILE_NOT_EXIST both equal -1, so comparing a
	 * code against either constant matches both cases.
	 */
	public final static int RSL_ERR_INTEGER_VARIABLE													= -1;
	public final static int RSL_ERR_LICENSEFILE_NOT_EXIST												= -1;
	public final static int RSL_ERR_LICENSEFILE_READ_FAILED												= -2;
	/**
	 * -100 is the general JSON failure; -101 to -109 each name one missing mandatory field of the
	 * license info, such as site name, site code, product, type, expiry, issuer or issue date.
	 */
	public final static int RSL_ERR_PARSEJSON															= -100;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_ITEM_NOT_EXIST									= -101;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_SITENM_NOT_EXIST								= -102;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_SITECD_NOT_EXIST								= -103;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_PRODNM_NOT_EXIST								= -104;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_LCSTYPE_NOT_EXIST								= -105;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_LCSCD_NOT_EXIST									= -106;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_EXPDT_NOT_EXIST									= -107;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_ISSUER_NOT_EXIST								= -108;
	public final static int RSL_ERR_PARSEJSON_MANDATORY_ISSUEDDT_NOT_EXIST								= -109;
	/**
	 * -200 is the general verification failure; -201 to -205 give a specific cause.
	 */
	public final static int RSL_ERR_VERIFY																= -200;
	public final static int RSL_ERR_VERIFY_TOO_SHORT													= -201;
	public final static int RSL_ERR_VERIFY_INVALID_FORMAT												= -202;
	public final static int RSL_ERR_VERIFY_INVALID_INPUT												= -203;
	public final static int RSL_ERR_VERIFY_INTEGRITY_CHECK_FAIL											= -204;
	public final static int RSL_ERR_VERIFY_UNSUPPORTED_CHARSET											= -205;
	/**
	 * -301 to -310 each name one license condition the host or client does not meet, such as MAC,
	 * IP, OS or expiry.
	 */
	public final static int RSL_ERR_CHK_VALIDITY														= -300;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_MAC											= -301;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_IP												= -302;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_DOMAIN											= -303;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_CPU_CORE_COUNT									= -304;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_WAS_INSTANCE_COUNT								= -305;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_HOST_ID										= -306;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_BROWSER										= -307;
	public final static int RSL_ERR_CHK_VALIDITY_LICENSE_EXPIRED										= -308;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_APP_ID											= -309;
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_OS												= -310;
	/**
	 * Feature-name mismatch sits at -372, placed before the -351 block, so codes do not appear in
	 * numeric order.
	 */
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_FEATURE_NAME									= -372;
	/**
	 * -352 to -355 report that a host value (MAC, IP, OS, CPU core count) could not be read, as
	 * distinct from being read and not matching, which uses -301 to -310.
	 */
	public final static int RSL_ERR_CHK_VALIDITY_INVALID_FORMAT											= -351;
	public final static int RSL_ERR_CHK_VALIDITY_GET_MACADDR_FAIL										= -352;
	public final static int RSL_ERR_CHK_VALIDITY_GET_IPADDR_FAIL										= -353;
	public final static int RSL_ERR_CHK_VALIDITY_GET_OS_FAIL											= -354;
	public final static int RSL_ERR_CHK_VALIDITY_GET_CPUCORECNT_FAIL									= -355;
	/**
	 * -371 reports a failed conversion of text to int; the counts in SampleLicenseData are JSON
	 * strings, so they need such a conversion.
	 */
	public final static int RSL_ERR_CHK_VALIDITY_CONV_TO_INT_FAIL										= -371;
}
