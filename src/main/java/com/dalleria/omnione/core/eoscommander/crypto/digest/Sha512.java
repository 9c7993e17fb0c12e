/*
 * Computes a SHA-512 hash once in from and keeps it; getBytes returns a fresh 64-byte copy each
 * time, so callers cannot change the held digest.
 */
package com.dalleria.omnione.core.eoscommander.crypto.digest;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-512 digest.
 */
public final class Sha512 {
    private final byte[] hash;

    private Sha512(byte[] hash) {
        this.hash = hash;
    }

    public static Sha512 from(byte[] data) {
        try {
            return new Sha512(MessageDigest.getInstance("SHA-512").digest(data));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public byte[] getBytes() {
        return hash.clone();
    }
}
