/*
 * Bundles a credential request's blinded values. Big integers go through BigIntegerSerializer, and
 * the committed values go through BigIntegerMapSerializer. It also holds a group-order element, a
 * point and the list of hidden attribute names. The constructor stores each reference as given,
 * without copying, and Lombok adds only getters.
 */
package com.dalleria.omnione.core.zkp.data.credentialrequest;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import com.dalleria.omnione.core.zkp.revoc.data.PointG1;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerMapSerializer;
import com.dalleria.omnione.core.zkp.util.gson.BigIntegerSerializer;
import com.google.gson.annotations.JsonAdapter;
import lombok.Getter;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * The holder's blinded secrets: U (and Ur with revocation) for the issuer, with the blinding factors
 * v' and vr' the holder keeps to complete the signature.
 */
@Getter
public class BlindedCredentialSecrets extends ZkpObject {
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger u;
    private GroupOrderElement vrPrime;
    private PointG1 ur;
    @JsonAdapter(BigIntegerSerializer.class)
    private BigInteger vPrime;
    /**
     * The caller's list itself, so later changes to it show through here.
     */
    private List<String> hiddenAttributes;
    /**
     * Maps an attribute name to its committed value; this map is stored by reference like the list
     * above.
     */
    @JsonAdapter(BigIntegerMapSerializer.class)
    private Map<String, BigInteger> committedAttributes;

    public BlindedCredentialSecrets(BigInteger u, GroupOrderElement vrPrime, PointG1 ur, BigInteger vPrime,
                                    List<String> hiddenAttributes, Map<String, BigInteger> committedAttributes) {
        this.u = u;
        this.vrPrime = vrPrime;
        this.ur = ur;
        this.vPrime = vPrime;
        this.hiddenAttributes = hiddenAttributes;
        this.committedAttributes = committedAttributes;
    }
}
