/*
 * Checks ZKP data rules without running a proof. Raw attribute text is encoded as a number, and a
 * predicate's delta and bound follow its comparison type. A proof request splits into sub-requests
 * by index. A credential definition writes the same JSON with plain Gson and with the project's
 * Gson, and reads back intact.
 */
package com.dalleria.omnione.core.zkp;

import com.dalleria.omnione.core.zkp.data.CredentialDefinition;
import com.dalleria.omnione.core.zkp.data.CredentialValue;
import com.dalleria.omnione.core.zkp.data.Predicate;
import com.dalleria.omnione.core.zkp.data.ProofRequest;
import com.dalleria.omnione.core.zkp.data.SubProofRequest;
import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.keypair.CredentialPrimaryPublicKey;
import com.dalleria.omnione.core.zkp.data.proof.RequestedProof;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.proofrequest.PredicateInfo;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.util.BigIntegerUtil;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;
import com.google.gson.Gson;
import org.junit.jupiter.api.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class ZkpDataTest {

    @Test
    void attributeValueEncodesIntegersAsThemselvesAndTextAsItsHash() throws Exception {
        AttributeValue value = new AttributeValue();
        value.setRaw("42");
        // Text that parses as an integer is encoded as that integer.
        assertEquals(BigInteger.valueOf(42), value.getEncoded());

        value.setRaw("Alice");
        // Other text is encoded as the project's hash of its UTF-8 bytes.
        assertEquals(BigIntegerUtil.getHash("Alice".getBytes(StandardCharsets.UTF_8)), value.getEncoded());

        ZkpException e = assertThrows(ZkpException.class, () -> new AttributeValue().setRaw(null));
        assertEquals(ZkpErrorCode.OMNI_ERROR_ZKP_NULL, e.getErrorCode());
    }

    @Test
    void predicateDeltaAndBoundFollowItsType() {
        CredentialValue age = new CredentialValue(BigInteger.valueOf(30));
        // With value 30, GE 18 gives 30 - 18 = 12. GT 18 uses 19 as its bound and gives 11, and
        // getDeltaPrime reports that 19.
        assertEquals(12, new Predicate("age", "GE", 18).getDelta(age));
        assertEquals(11, new Predicate("age", "GT", 18).getDelta(age));
        assertEquals(BigInteger.valueOf(19), new Predicate("age", "GT", 18).getDeltaPrime());
        // For the less-than types delta is bound minus value: LE 65 gives 65 - 30 = 35, and LT 65
        // uses 64 and gives 34.
        assertEquals(35, new Predicate("age", "LE", 65).getDelta(age));
        assertEquals(34, new Predicate("age", "LT", 65).getDelta(age));
        assertEquals(BigInteger.valueOf(64), new Predicate("age", "LT", 65).getDeltaPrime());
        assertTrue(new Predicate("age", "LT", 65).isLess());
        assertFalse(new Predicate("age", "GE", 18).isLess());
        // GT 30 against 30 gives 30 - 31 = -1; an unmet predicate yields a negative delta rather
        // than an error.
        assertEquals(-1, new Predicate("age", "GT", 30).getDelta(age));
    }

    @Test
    void subProofRequestTakesTheReferentsOfItsIndex() throws Exception {
        Map<String, AttributeInfo> attrs = new LinkedHashMap<>();
        attrs.put("attr1", new AttributeInfo("name", null));
        attrs.put("attr2", new AttributeInfo("city", null));
        Map<String, PredicateInfo> preds = Collections.singletonMap("pred1", new PredicateInfo("age", "GE", 18, null));
        ProofRequest request = new ProofRequest("req", "1.0", BigInteger.TEN, attrs, preds);
        // Each referent is tied to a sub-proof index: attr1 to 0, attr2 and pred1 to 1.
        RequestedProof requestedProof = new RequestedProof()
                .addRevealedAttr("attr1", 0, "Alice", BigInteger.ONE)
                .addRevealedAttr("attr2", 1, "Seoul", BigInteger.TWO)
                .addPredicate("pred1", 1);

        // Index 0 collects only the attribute behind attr1, name, and no predicates.
        SubProofRequest first = request.getSubProofRequest(0, requestedProof);
        assertEquals(Collections.singleton("name"), first.getRevealedAttrs());
        assertFalse(first.getPredicates().iterator().hasNext());

        // Index 1 gets city from attr2 and the age predicate from pred1.
        SubProofRequest second = request.getSubProofRequest(1, requestedProof);
        assertEquals(Collections.singleton("city"), second.getRevealedAttrs());
        assertEquals("age", second.getPredicates().get(0).getAttrName());

        // A referent the request does not define is an error, and so is the predicate type EQ,
        // which is none of GE, GT, LE and LT.
        assertThrows(ZkpException.class, () -> request.getSubProofRequest(0, new RequestedProof().addRevealedAttr("none", 0, "x", BigInteger.ONE)));
        assertThrows(ZkpException.class, () -> new SubProofRequest().addPredicate("age", "EQ", 1));
    }

    @Test
    void chainObjectsWriteTheSameJsonWithPlainGsonAndReadBack() {
        LinkedHashMap<String, BigInteger> r = new LinkedHashMap<>();
        // A 30-digit value beyond the long range checks the map survives serialization exactly;
        // LinkedHashMap keeps the key order fixed in the JSON.
        r.put("name", new BigInteger("123456789012345678901234567890"));
        r.put("master_secret", BigInteger.valueOf(7));
        CredentialDefinition definition = new CredentialDefinition();
        definition.setId("def1");
        definition.setSchemaId("did:test:issuer:schema:name:1.0");
        definition.setValue(new CredentialDefinition.Value(new CredentialPrimaryPublicKey(BigInteger.valueOf(11), BigInteger.valueOf(12),
                BigInteger.valueOf(13), r, BigInteger.valueOf(14)), null));

        String json = definition.toJson();
        // toJson must match plain Gson output, so the written format does not depend on the
        // project's Gson setup.
        assertEquals(new Gson().toJson(definition), json);
        // n is written as the quoted string 11, not as a JSON number.
        assertTrue(json.contains("\"n\":\"11\""));

        CredentialDefinition read = new CredentialDefinition();
        read.fromJson(json);
        assertEquals("did:test:issuer:schema:name:1.0", read.getSchemaId());
        assertEquals(r, read.getValue().getPrimary().getR());
        // Writing the read object again through ZkpGsonWrapper must reproduce the same JSON text.
        assertEquals(json, ZkpGsonWrapper.getGson().toJson(read));
    }
}
