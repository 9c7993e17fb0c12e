/*
 * Holds an issued credential. Its schema id, definition id, revocation registry id, attribute
 * values, signature and correctness proof are fixed at construction and can only be read. The
 * revocation registry and the witness are not constructor arguments. They stay null until
 * setRevReg and setWitness are called, so the holder must set both before it builds a
 * non-revocation proof. The values keep their insertion order because they sit in a LinkedHashMap.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.data.attribute.AttributeValue;
import com.dalleria.omnione.core.zkp.data.credential.CredentialSignature;
import com.dalleria.omnione.core.zkp.data.credential.SignatureCorrectnessProof;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import com.dalleria.omnione.core.zkp.revoc.utils.Witness;
import lombok.Getter;
import lombok.Setter;

import java.util.LinkedHashMap;

/**
 * An issued credential: its values, the issuer's signature and the signature's correctness proof,
 * with the registry and witness the holder needs for non-revocation proofs.
 */
@Getter
public class Credential extends ZkpObject {
    private String schemaId;
    private String credDefId;
    private String revRegId;
    private LinkedHashMap<String, AttributeValue> values;
    private CredentialSignature signature;
    private SignatureCorrectnessProof signatureCorrectnessProof;
    /**
     * Only revReg and witness get Lombok setters; every other field can only be read through a
     * getter.
     */
    @Setter
    private RevocationRegistry revReg;
    @Setter
    private Witness witness;

    public Credential(String schemaId, String credDefId, String revRegId, LinkedHashMap<String, AttributeValue> values,
                      CredentialSignature signature, SignatureCorrectnessProof signatureCorrectnessProof) {
        this.schemaId = schemaId;
        this.credDefId = credDefId;
        this.revRegId = revRegId;
        this.values = values;
        this.signature = signature;
        this.signatureCorrectnessProof = signatureCorrectnessProof;
    }
}
