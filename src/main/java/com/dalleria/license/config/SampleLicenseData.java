/*
 * Holds a fixed license document as a JSON string, plus a routine that turns a string into another
 * of equal length by XORing each character with one of two keys. The JSON follows the LicenseKeys
 * spellings and can serve as input wherever a license document is read. getSampleData and
 * getString are two names for that same routine.
 */
package com.dalleria.license.config;

public final class SampleLicenseData {
	
	/**
	 * LICENSE holds LICENSE_INFO (site, product, issuer and date fields), LICENSE_SCHEMA with
	 * NODE_LOCKED host lists and FLOATING counts and client lists, and FEATURE, an array whose
	 * entries each carry a FEATURE_NAME, their own EXPIRE_DATE and a FLOATING block. Counts are
	 * written as JSON strings, not numbers.
	 */
	public final static String testdata = "{\"LICENSE\":"
			+ "{\"LICENSE_INFO\":{\"PRODUCT_NAME\": \"OneGuard\",\"PRODUCT_VERSION\": \"1.0.0.1\","
			+ "\"SITE_NAME\":\"SampleSite\",\"SITE_CODE\":\"ABEAABYUESASEQ\",\"LICENSE_CODE\":\"1\",\"ISSUER\":\"issuer@vendor.example\","
			+ "\"EXPIRE_DATE\":\"20181208\",\"ISSUED_DATE\":\"20171208\",\"LICENSE_TYPE\":\"STANDARD\"},"
			+ "\"LICENSE_SCHEMA\":{"
			+ "\"NODE_LOCKED\":{\"MAC\":[\"34-AA-65-3C-6B-6A\",\"34-AA-65-3C-6B-6A\","
			+ " \"00-50-56-C0-00-08\", \"00-0C-29-42-41-7D\","
			+ " \"00:0c:29:ab:ec:05\", \"00:0c:29:FB:d1:1a\", \"00-50-56-C0-00-08\", \"00-50-56-C0-00-01\", \"D0-50-99-03-AC-4B\"],"
			+ "\"IP\":[\"203.0.113.10\",\"203.0.113.10\", \"10.0.0.122\",\"192.168.237.129\", \"192.168.237.128\", \"192.168.237.131\"],"
			+ "\"DOMAIN\":[\"www.google.com\",\"www.naver.com\"],\"OS\":[\"windows\",\"os_x\",\"ios\",\"android\",\"linux\"],\"HOST_ID\":[\"host1\",\"host2\"],\"CPU_CORE_COUNT\":\"4\",\"WAS_INSTANCE_COUNT\":\"100\"},"
			+ "\"FLOATING\":{\"EXPIRE_DATE\":\"20181208\",\"USER_COUNT\":\"200000\",\"DEVICE_COUNT\":\"200000\",\"BROWSER\":[\"IE\",\"EDGE\",\"CHROME\",\"SAFARI\",\"FIREFOX\",\"OPERA\"],\"APP_ID\":[\"ios:bundle-id:com.raon.OneGuard\",\"ios:bundle-id:com.raon.OneGuard1\"],\"OPTIONS\":\"op\"}},"
			+ "\"FEATURE\":["
			+ "{"
			+ "\"FEATURE_NAME\":\"mVaccine\",\"EXPIRE_DATE\":\"20171208\","
			+ "\"FLOATING\":{\"USER_COUNT\":\"200000\",\"DEVICE_COUNT\":\"200000\",\"BROWSER\":[\"IE\",\"EDGE\",\"CHROME\",\"SAFARI\",\"FIREFOX\",\"OPERA\"],\"APP_ID\":[\"ios:bundle-id:com.raon.mVaccine\",\"ios:bundle-id:com.raon.mVaccine1\"],\"OPTIONS\":\"op\"}"
			+ "},"
			+ "{\"FEATURE_NAME\":\"FIDO\",\"EXPIRE_DATE\":\"20171208\","
			+ "\"FLOATING\":{\"USER_COUNT\":\"200000\",\"DEVICE_COUNT\":\"200000\",\"BROWSER\":[\"IE\",\"EDGE\",\"CHROME\",\"SAFARI\",\"FIREFOX\",\"OPERA\"],\"APP_ID\":[\"ios:bundle-id:com.raon.OnePassSample\"],\"OPTIONS\":\"op\"}"
			+ "}]}}";

	/**
	 * Output always has the input's length, and an empty input gives an empty string. Because XOR
	 * is its own inverse, calling it twice on the same text returns the original.
	 */
	public static String anyValidIdentifierName(String any) {
		int keyNonASCII = 5 << 3 ^ (5^3);
		int n = any.length();
		char[] decoded = new char[n];

		// In these key expressions << binds tighter than ^, so each is a shifted value XORed with
		// a small term.
		int keyASCII1 = (2^5) << 4 ^ 1 << 1;
		int keyASCII2 = (2^5) << 3 ^ 4;
		int i = n - 1;
		// XOR characters from the end, alternating between the two keys
		while(i>=0){
			int index = i--;
			char ch = (char)(any.charAt(index)^keyASCII2);
			decoded[index] = ch;
			// Ends an odd-length input once index 0 is written, before a second read at index -1.
			if(i<0){
				break;
			}
			index = i--;
			ch = (char)(any.charAt(index)^keyASCII1);
			decoded[index] = ch;
		}
		String output = new String(decoded);
		return output;
	}

	public static String getSampleData(String s) { return anyValidIdentifierName(s); }

	public static String getString(String s) { return anyValidIdentifierName(s); }
}
