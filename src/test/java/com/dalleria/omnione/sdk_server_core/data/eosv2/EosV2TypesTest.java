/*
 * Round-trips the eosv2 TypeEosIssuer through EosByteWriter and EosByteReader, then does the same
 * for the older eos-package TypeEosIssuer with its six-argument form. It also checks that a key
 * agreement filled from JSON keeps its members. Each round trip packs a populated object, unpacks
 * it into one built with nulls and compares a few getters, so each class's pack and unpack must
 * agree on field order.
 */
package com.dalleria.omnione.sdk_server_core.data.eosv2;

import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteReader;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteWriter;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class EosV2TypesTest {

    /** An issuer reads back as it was packed, the account as an EOSIO name. */
    @Test
    void issuersUnpackWhatTheyPack() throws Exception {
        EosByteWriter writer = new EosByteWriter();
        new TypeEosIssuer("issuer1", "desc", "did:omn:issuer", "hash", "Issuer", "Issuer EN", "KR", "gov").pack(writer);
        // Built with nulls, so every value read afterwards can only come from unpack.
        TypeEosIssuer back = new TypeEosIssuer(null, null, null, null, null, null, null, null);
        back.unpack(new EosByteReader(writer.toBytes()));
        assertEquals("issuer1", back.getIssuerAccount());
        assertEquals("did:omn:issuer", back.getIssuerDid());
        assertEquals("gov", back.getIssuingAuthority());

        writer = new EosByteWriter();
        // Fully qualified because the eos package has its own TypeEosIssuer with a different
        // constructor; there the name is the third argument, as getIssuerName shows.
        new com.dalleria.omnione.sdk_server_core.data.eos.TypeEosIssuer("issuer1", "did:omn:issuer", "Issuer", "hash", "desc", 1L).pack(writer);
        com.dalleria.omnione.sdk_server_core.data.eos.TypeEosIssuer old =
                new com.dalleria.omnione.sdk_server_core.data.eos.TypeEosIssuer(null, null, null, null, null, null);
        old.unpack(new EosByteReader(writer.toBytes()));
        assertEquals("issuer1", old.getIssuerAccount());
        assertEquals("Issuer", old.getIssuerName());
    }

    /**
     * fromJson must copy publicKey, expirationDate and status, not only id, into the item taken
     * from a freshly built TypeEosDidKeyAgreement.
     */
    @Test
    void keyAgreementFromJsonKeepsEveryMember() {
        TypeEosDidKeyAgreement.KeyAgreement item = new TypeEosDidKeyAgreement().getKeyAgreement();
        item.fromJson("{\"id\":\"did:omn:user#ka\",\"publicKey\":\"pem\",\"expirationDate\":\"2030-01-01\",\"status\":\"active\"}");
        assertEquals("pem", item.getPublicKey());
        assertEquals("2030-01-01", item.getExpirationDate());
        assertEquals("active", item.getStatus());
    }
}
