/*
 * Checks TypeEosIssueVc two ways: it packs a fully built request with EosByteWriter and reads the
 * bytes back field by field with EosByteReader, and it reads the sign source of a request that
 * sets only a type code and a proof. The first test walks the reader in the same order the writer
 * filled it and skips the fields it does not check. Every skip must match the encoded layout, or
 * the later reads land on the wrong bytes. The final remaining() check proves that nothing follows
 * the issuer signature.
 */
package com.dalleria.omnione.sdk_server_core.data.eos;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteReader;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteWriter;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import org.junit.jupiter.api.Test;

import java.util.LinkedList;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

class TypeEosIssueVcTest {

    /** The packed request carries the private signatures and, last, the issuer signature. */
    @Test
    void packWritesPrivateSignaturesAndIssuerSignature() throws Exception {
        EosPrivateKey key = new EosPrivateKey(0);
        // A real ECDSA signature over the SHA-256 of one byte, so the issuer signature text given
        // to the request is well formed and its 65 bytes can be compared after packing.
        EcSignature sig = new EcSignature(EcDsa.sign(Sha256.from(new byte[]{1}).getBytes(), key), key.getCurveParam());
        TypeEosIssueVc issue = new TypeEosIssueVc("person", 1L, 2L, "did:omn:issuer", "did:omn:user", "vc-1",
                new LinkedList<>(List.of("ps1", "ps2")), null, "did:omn:issuer#key1", "n1", sig.toString(), "s1", 3L, 4L);
        EosByteWriter writer = new EosByteWriter();
        issue.pack(writer);

        EosByteReader reader = new EosByteReader(writer.toBytes());
        // These reads only consume bytes: the name, then 16 raw bytes, then three strings. None is
        // checked; they just move the reader to the private-signature list.
        new TypeName().unpack(reader);
        reader.getBytes(16);
        for (int i = 0; i < 3; i++) {
            reader.getString();
        }
        // A variable-length count comes before the list, so the two entries give a count of 2.
        assertEquals(2, reader.getVariableUint());
        assertEquals("ps1", reader.getString());
        assertEquals("ps2", reader.getString());
        for (int i = 0; i < 3; i++) {
            reader.getString();
        }
        // The last two constructor arguments, 3L and 4L, come back as little-endian longs.
        assertEquals(3L, reader.getLongLE());
        assertEquals(4L, reader.getLongLE());
        // An empty count is expected just before the 65 issuer-signature bytes.
        assertEquals(0, reader.getVariableUint());
        assertArrayEquals(sig.getBytes(), reader.getBytes(65));
        assertEquals(0, reader.remaining());
    }

    /** Unset numbers read "null" in the sign source, as unset texts do. */
    @Test
    void signSourceOfAPartlySetRequest() throws Exception {
        TypeEosIssueVc issue = new TypeEosIssueVc();
        issue.setAsserttypeCode("person");
        issue.setVcProof(new TypeEosVcProof("did:omn:issuer#key1", "n1", null, null));
        // Traced: "person", then six "null"s for the unset fields, then the proof's
        // "did:omn:issuer#key1" and "n1", then three more "null"s, all joined with no separators.
        assertEquals("personnullnullnullnullnullnulldid:omn:issuer#key1n1nullnullnull", new String(issue.getSignSource()));
    }
}
