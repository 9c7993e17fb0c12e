/*
 * Checks EOS key handling on both curve types the keys report, 0 for the K1 pair and 1 for R1. The
 * WIF and PUB_R1_/PVT_R1_ text forms must parse back to equal keys, and a changed last character
 * must fail the checksum. An ECDSA signature carries a recovery header, so EcDsa.recoverPubKey
 * yields the signer's public key.
 */
package com.dalleria.omnione.core.eoscommander.crypto.ec;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class EosKeyTest {
    // The well-known EOSIO development key pair.
    private static final String K1_WIF = "5KQwrPbwdL6PhXujxW37FSSQZ1JiwsST4cqQzDeyXtP79zkvFD3";
    private static final String K1_PUB = "EOS6MRyAjQq8ud7hVNYcfnVPJqcVpscN5So8BhtHuGYqET5GDW5CV";

    @Test
    void k1TextsMatchKnownPairAndRoundTrip() {
        EosPrivateKey key = new EosPrivateKey(K1_WIF);
        assertEquals(0, key.getCurveParam().getCurveParamType());
        assertEquals(K1_WIF, key.toString());
        assertEquals(K1_PUB, key.getPublicKey().toString());
        EosPublicKey pub = new EosPublicKey(K1_PUB);
        assertEquals(key.getPublicKey(), pub);
    }

    @Test
    void r1TextsRoundTrip() {
        // Builds a key from only a curve type, so the R1 case is checked by round trip rather than
        // against a fixed text.
        EosPrivateKey key = new EosPrivateKey(1);
        String text = key.toString();
        assertTrue(text.startsWith("PVT_R1_"));
        EosPrivateKey read = new EosPrivateKey(text);
        assertEquals(1, read.getCurveParam().getCurveParamType());
        assertArrayEquals(key.getBytes(), read.getBytes());

        String pubText = key.getPublicKey().toString();
        assertTrue(pubText.startsWith("PUB_R1_"));
        EosPublicKey pub = new EosPublicKey(pubText);
        assertEquals(key.getPublicKey(), pub);
    }

    @Test
    void textWithBadChecksumIsRefused() {
        String pubText = new EosPrivateKey(1).getPublicKey().toString();
        // The last character is replaced by '2', or by '3' when it already is '2', so it always
        // differs. That breaks the encoded checksum, which must make parsing throw.
        String broken = pubText.substring(0, pubText.length() - 1) + (pubText.endsWith("2") ? "3" : "2");
        assertThrows(IllegalArgumentException.class, () -> new EosPublicKey(broken));
        String wif = K1_WIF.substring(0, K1_WIF.length() - 1) + "4";
        assertThrows(IllegalArgumentException.class, () -> new EosPrivateKey(wif));
    }

    @ParameterizedTest
    @ValueSource(ints = {0, 1})
    void signatureRecoversSignerKey(int curveType) {
        EosPrivateKey key = new EosPrivateKey(curveType);
        CurveParam curve = EcTools.getCurveParam(curveType);
        byte[] digest = Sha256.from("message".getBytes(StandardCharsets.UTF_8)).getBytes();

        // The layout is one header byte, then r in bytes 1-32 and s in bytes 33-64. A header of 31
        // to 34 is 27, plus 4 for a compressed key, plus a recovery id of 0 to 3; for example,
        // header 32 gives recId 1. The value of s must not exceed half the curve order.
        byte[] sig = EcDsa.sign(digest, key);
        assertEquals(65, sig.length);
        int header = sig[0] & 0xff;
        assertTrue(header >= 31 && header <= 34);
        assertTrue(new BigInteger(1, Arrays.copyOfRange(sig, 33, 65)).compareTo(curve.halfCurveOrder()) <= 0);

        EcSignature ecSig = new EcSignature(sig, curve);
        assertEquals(header - 31, ecSig.recId);
        assertEquals(key.getPublicKey(), EcDsa.recoverPubKey(digest, ecSig));

        // Recovery with a different digest yields some other key, so the signature is bound to its
        // message.
        byte[] other = Sha256.from("other message".getBytes(StandardCharsets.UTF_8)).getBytes();
        assertNotEquals(key.getPublicKey(), EcDsa.recoverPubKey(other, ecSig));
    }
}
