package com.dalleria.omnione.core.zkp.util;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;

import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.stream.IntStream;

/**
 * Big number helpers of the CL signature scheme: random values, hashing and the tau values of the proofs.
 */
public class BigIntegerUtil {

    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * Candidates per random start: p' runs over start .. start + 2(2^16 - 1).
     */
    private static final int SIEVE_SIZE = 1 << 16;
    /**
     * Odd primes below 2^20 for the sieve, computed once when the class loads.
     */
    private static final int[] SMALL_PRIMES = oddPrimesBelow(1 << 20);

    public BigIntegerUtil() {
    }

    public SecureRandom getRandom() {
        return RANDOM;
    }

    /**
     * Uniform random value in [0, 2^bits).
     */
    public BigInteger createRandomBigInteger(int bits) {
        return new BigInteger(bits, RANDOM);
    }

    /**
     * Probable prime in [start, start + 2^rangeBits].
     */
    public BigInteger createRandomPrime(BigInteger start, int rangeBits, int x) {
        // end is inclusive. nextProbablePrime can step past it, which forces another draw.
        BigInteger end = start.add(BigInteger.ONE.shiftLeft(rangeBits));
        BigInteger prime;
        do {
            prime = start.add(createRandomBigInteger(rangeBits)).nextProbablePrime();
        } while (prime.compareTo(end) > 0);
        return prime;
    }

    /**
     * Random safe prime p = 2p' + 1 of the given bit length (p' prime): p' steps by 2 from a random start,
     * skipping each p' that a small prime divides, or that makes 2p' + 1 divisible by one.
     */
    public BigInteger createSafePrime(int bits) {
        // When no candidate in the window passes, a new random start is drawn.
        while (true) {
            // p' gets bits - 1 bits with its top bit set, and is odd, so 2p' + 1 starts at exactly
            // bits bits.
            BigInteger start = new BigInteger(bits - 1, RANDOM).setBit(bits - 2).setBit(0);
            boolean[] sieved = new boolean[SIEVE_SIZE];
            for (int s : SMALL_PRIMES) {
                // (s + 1) / 2 is the inverse of 2 mod s, so each product solves for k in 0..s-1.
                // For s = 3 and r = 1, k = 1 makes p' divisible by 3, and k = 0 makes 2p' + 1
                // divisible by 3.
                long r = start.mod(BigInteger.valueOf(s)).longValue();
                // p' = start + 2k: s divides p' when r + 2k = 0, and 2p' + 1 when r + 2k = (s - 1) / 2 (mod s)
                for (long k = (s - r) * ((s + 1) / 2) % s; k < SIEVE_SIZE; k += s) sieved[(int) k] = true;
                for (long k = ((s - 1) / 2 + s - r) * ((s + 1) / 2) % s; k < SIEVE_SIZE; k += s) sieved[(int) k] = true;
            }
            for (int k = 0; k < SIEVE_SIZE; k++) {
                if (sieved[k]) continue;
                BigInteger pPrime = start.add(BigInteger.valueOf(2L * k));
                BigInteger p = pPrime.shiftLeft(1).setBit(0);
                // The bit length check drops any p that outgrew bits as k rose. Certainty 100
                // leaves an error chance below 2^-100 per test.
                if (p.bitLength() == bits && pPrime.isProbablePrime(100) && p.isProbablePrime(100)) return p;
            }
        }
    }

    private static int[] oddPrimesBelow(int limit) {
        BitSet composite = new BitSet(limit);
        // Sieve over odd numbers only. i * i stays well inside int for a limit of 2^20.
        for (int i = 3; i * i < limit; i += 2) {
            for (int j = i * i; j < limit; j += 2 * i) composite.set(j);
        }
        // i from 1 yields 3, 5, 7 and so on. 2 is left out because every candidate is odd.
        return IntStream.range(1, limit / 2).map(i -> 2 * i + 1).filter(i -> !composite.get(i)).toArray();
    }

    /**
     * Uniform random value in [0, max).
     */
    public BigInteger createRandom(BigInteger max) {
        BigInteger value;
        do {
            // Rejection sampling: each draw falls below max with probability at least 1/2. max
            // must be positive.
            value = new BigInteger(max.bitLength(), RANDOM);
        } while (value.compareTo(max) >= 0);
        return value;
    }

    /**
     * Random quadratic residue mod n.
     */
    public BigInteger generateQR(BigInteger n) {
        // r is drawn from 1..n-1, so the result is never the square of 0.
        BigInteger r = createRandom(n.subtract(BigInteger.ONE)).add(BigInteger.ONE);
        return r.multiply(r).mod(n);
    }

    /**
     * Uniform random value in [2, p'q' - 1).
     */
    public BigInteger generateX(BigInteger pPrime, BigInteger qPrime) {
        // With p'q' = 15, createRandom(12) gives 0..11, so the result is in 2..13.
        return createRandom(pPrime.multiply(qPrime).subtract(BigInteger.valueOf(3))).add(BigInteger.valueOf(2));
    }

    /**
     * Big-endian bytes without the sign byte.
     */
    public static byte[] asUnsignedByteArray(BigInteger value) {
        byte[] bytes = value.toByteArray();
        // toByteArray adds a leading 0 when the top bit is set: 255 is {0, -1} and comes back as
        // {-1}. Zero stays a single 0 byte.
        if (bytes[0] == 0 && bytes.length > 1) {
            return Arrays.copyOfRange(bytes, 1, bytes.length);
        }
        return bytes;
    }

    /**
     * SHA-256 of the bytes, read as a positive number.
     */
    public static BigInteger getHash(byte[] data) {
        return fromBytes(Sha256.from(data).getBytes());
    }

    public static BigInteger fromBytes(byte[] bytes) {
        return new BigInteger(1, bytes);
    }

    /**
     * Four non-negative integers whose squares add up to delta (Lagrange); null for a negative delta.
     */
    public static int[] four_squares(int delta) {
        // Tries a >= b >= c from the largest a down and returns the first hit: 7 gives {2, 1, 1,
        // 1}, and 0 gives four zeros. For a negative delta the roots are NaN and cast to 0, so no
        // match is found.
        for (int a = (int) Math.sqrt(delta); a >= 0; a--) {
            int restA = delta - a * a;
            for (int b = Math.min(a, (int) Math.sqrt(restA)); b >= 0; b--) {
                int restB = restA - b * b;
                for (int c = Math.min(b, (int) Math.sqrt(restB)); c >= 0; c--) {
                    int restC = restB - c * c;
                    int d = (int) Math.sqrt(restC);
                    if (d * d == restC) {
                        return new int[]{a, b, c, d};
                    }
                }
            }
        }
        return null;
    }

    /**
     * Tau values of an inequality proof: Z^u_i * S^r_i (i = 0..3), Z^mj * S^(+-r_DELTA)
     * and prod T_i^u_i * S^alpha, all mod n.
     */
    public static Vector<BigInteger> calc_tne(CredentialPrimaryPublicKey pk, Map<String, BigInteger> u, Map<String, BigInteger> r,
                                              BigInteger mj, BigInteger alpha, Map<String, BigInteger> t, boolean isLess) {
        BigInteger n = pk.getN();
        BigInteger z = pk.getZ();
        BigInteger s = pk.getS();
        Vector<BigInteger> tauList = new Vector<>();

        // u, r and t need the keys "0".."3", and r also needs "DELTA". A missing key throws
        // NullPointerException.
        for (int i = 0; i < 4; i++) {
            String key = Integer.toString(i);
            tauList.add(z.modPow(u.get(key), n).multiply(s.modPow(r.get(key), n)).mod(n));
        }

        // A less-than predicate uses -r_DELTA. modPow then needs s to be invertible mod n, or it
        // throws ArithmeticException.
        BigInteger rDelta = isLess ? r.get("DELTA").negate() : r.get("DELTA");
        tauList.add(z.modPow(mj, n).multiply(s.modPow(rDelta, n)).mod(n));

        BigInteger q = BigInteger.ONE;
        for (int i = 0; i < 4; i++) {
            String key = Integer.toString(i);
            q = q.multiply(t.get(key).modPow(u.get(key), n)).mod(n);
        }
        tauList.add(q.multiply(s.modPow(alpha, n)).mod(n));

        return tauList;
    }

    /**
     * Tau value of an equality proof: A'^e * prod_{k in unrevealed} R_k^m_k * S^v * Rctxt^m2 mod n.
     */
    public static BigInteger calc_teq(CredentialPrimaryPublicKey pk, BigInteger aPrime, BigInteger e, BigInteger v,
                                      Map<String, BigInteger> m, BigInteger m2, Set<String> unrevealed) {
        BigInteger n = pk.getN();
        BigInteger result = aPrime.modPow(e, n);

        // Every key in unrevealed must be present both in pk.getR() and in m.
        for (String key : unrevealed) {
            result = result.multiply(pk.getR().get(key).modPow(m.get(key), n)).mod(n);
        }

        result = result.multiply(pk.getS().modPow(v, n)).mod(n);
        return result.multiply(pk.getRctxt().modPow(m2, n)).mod(n);
    }
}
