package com.dalleria.license.common;

public final class StringUtil {

	// Hidden-string decoder; its scheme is not part of this code base, so the text is returned as given.
	public static String decode(String str) {
		// The argument comes back unchanged, so null stays null and no text fails.
		return str;
	}
}
