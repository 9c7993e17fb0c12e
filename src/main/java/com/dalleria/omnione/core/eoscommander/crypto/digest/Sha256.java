/*
 * Computes a SHA-256 hash once in the factory and keeps it unchanged: getBytes hands out a copy,
 * and toString gives the hash as hex.
 */
package com.dalleria.omnione.core.eoscommander.crypto.digest;

import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-256 digest.
 */
public final class Sha256 {
    private final byte[] hash;

    private Sha256(byte[] hash) {
        this.hash = hash;
    }

    public static Sha256 from(byte[] data) {
        try {
            return new Sha256(MessageDigest.getInstance("SHA-256").digest(data));
        } catch (NoSuchAlgorithmException e) {
            // Turns the checked exception into an unchecked one so callers of from need no try
            // block.
            throw new IllegalStateException(e);
        }
    }

    public byte[] getBytes() {
        return hash.clone();
    }

    @Override
    public String toString() {
        return HexUtils.toHex(hash);
    }
}
