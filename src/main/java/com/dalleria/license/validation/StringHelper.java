/*
 * Provides a character-level string decoder, used elsewhere to produce format patterns and
 * separators, plus null-or-empty checks for strings and lists.
 */
package com.dalleria.license.validation;

import com.dalleria.license.error.LicenseException;

import java.util.List;

public final class StringHelper {

	// Decodes from the end, alternating two XOR keys per character
	public static String decodeString(final String str) {
		int v = 4 << 3 ^ (3 ^ 5), p = 1 << 3 ^ (2 ^ 5), s;
		int n = str.length();
		char[] b = new char[n];
		// Walks from the last character to the first, XORing with p and v in turn. The first
		// character therefore gets p when the length is odd and v when it is even.
		for (s = n - 1; s >= 0;) {
			b[s] = (char) (str.charAt(s--) ^ p);
			if (s < 0)
				break;
			b[s] = (char) (str.charAt(s--) ^ v);
		}
		return new String(b);
	}

	/**
	 * decode, getString and getSeparator all delegate to decodeString unchanged.
	 */
	public static String decode(String s) { return decodeString(s); }

	public static String getString(String s) { return decodeString(s); }

	public static String getSeparator(String s) { return decodeString(s); }

	public static boolean isNull(String str) {
		boolean status = false;
		// Trimming makes whitespace-only text count as null. A case-insensitive match against a
		// decoded sentinel also counts.
		if (str == null || str.trim().length() == 0
				|| str.equalsIgnoreCase(LicenseException.decodeString(""))) {
			status = true;
		}
		return status;
	}

	public static boolean isNull(List list) {
		boolean result = false;
		if (list == null || list.size() <= 0)
			result = true;
		return result;
	}
}
