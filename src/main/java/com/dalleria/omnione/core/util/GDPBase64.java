package com.dalleria.omnione.core.util;

import java.util.Base64;

/**
 * Base64url text (RFC 4648 section 5).
 */
public final class GDPBase64 {

    private GDPBase64() {
    }

    /** @return base64url text without '=' padding */
    public static String encodeUrlString(byte[] data) {
        return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
    }

    /** Reads base64url text with or without '=' padding. */
    public static byte[] decodeUrl(String text) {
        // The URL decoder takes '-' and '_' and rejects '+' and '/', so plain Base64 text fails
        // with IllegalArgumentException.
        return Base64.getUrlDecoder().decode(text);
    }
}
