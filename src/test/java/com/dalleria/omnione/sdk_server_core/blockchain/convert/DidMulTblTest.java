/*
 * Checks that DidMulTbl's converter reads a diddocmul row back. The test packs a DID document with
 * TypeEosDidDocumentMul, puts its hex into a JSON row next to p_key and did, and converts a
 * one-row array. The result must give the row's p_key as the last key and a document with the same
 * id and authentication key.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.dalleria.omnione.core.data.did.PublicKey;
import com.dalleria.omnione.core.data.did.v2.DIDs;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteWriter;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBResultDatas;
import com.dalleria.omnione.sdk_server_core.data.eosv2.TypeEosDidDocumentMul;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;

class DidMulTblTest {

    /** A diddocmul row carries the packed document; an authentication key keeps its type with an empty status. */
    @Test
    void rowGivesBackThePackedDocument() {
        PublicKey key = new PublicKey();
        key.setId("did:omn:user#key1");
        key.setType("Secp256k1VerificationKey2018");
        key.setPublicKeyBase58("pub58");
        // The empty status is the case under test; the key's type and Base58 value must still come
        // back.
        key.setStatus("");
        DIDs doc = new DIDs();
        doc.setId("did:omn:user");
        doc.setController("did:omn:user");
        doc.setAuthentication(List.of(key));
        doc.setUpdated("2026-12-12T00:00:00Z");
        EosByteWriter writer = new EosByteWriter();
        new TypeEosDidDocumentMul(doc).pack(writer);

        JsonObject row = new JsonObject();
        row.addProperty("p_key", 7);
        row.addProperty("did", "did:omn:user");
        // The document goes in as hex of the packed bytes, the same EosByteWriter form the type
        // produces.
        row.addProperty("did_document", HexUtils.toHex(writer.toBytes()));
        JsonArray rows = new JsonArray();
        rows.add(row);
        // convert() returns the converter, and its convert(rows) parses the whole array.
        StateDBResultDatas<DidMulTbl> read = new DidMulTbl().convert().convert(rows);

        // p_key is stored as an int property and comes back as a long.
        assertEquals(7L, read.getLastPkey());
        DIDs back = read.getDataList().get(0).getDidDocument();
        assertEquals("did:omn:user", back.getId());
        assertEquals("Secp256k1VerificationKey2018", back.getAuthentication().get(0).getType());
        assertEquals("pub58", back.getAuthentication().get(0).getPublicKeyBase58());
    }
}
