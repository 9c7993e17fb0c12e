package com.dalleria.omnione.core.zkp.revoc.sdk;

import com.dalleria.omnione.core.zkp.data.Proof;
import com.dalleria.omnione.core.zkp.data.ProofRequest;
import com.dalleria.omnione.core.zkp.data.proofrequest.AttributeInfo;
import com.dalleria.omnione.core.zkp.data.proofrequest.PredicateInfo;
import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.exceptions.ZkpException;
import com.dalleria.omnione.core.zkp.revoc.data.dto.ProofVerifyParam;
import com.dalleria.omnione.core.zkp.util.verifier.ProofVerifier;

import java.math.BigInteger;
import java.util.List;
import java.util.Map;

/**
 * The verifier side of the ZKP SDK: proof requests and proof verification.
 */
public class ZkpVerifierClient {
    private static final String VERSION = "1.0";

    /**
     * Builds a proof request.
     *
     * @param name  name of the request
     * @param attrs requested attributes by referent
     * @param preds requested predicates by referent
     * @param nonce nonce the proof must be built for
     * @return the proof request
     */
    public static ProofRequest requestProofReq(String name, Map<String, AttributeInfo> attrs, Map<String, PredicateInfo> preds, BigInteger nonce) {
        // The version is always 1.0. The verifier must pass the same nonce again to verifyProof.
        return new ProofRequest(name, VERSION, nonce, attrs, preds);
    }

    /**
     * Verifies a proof against its request.
     *
     * @param proof  the proof
     * @param nonce  nonce of the proof request
     * @param req    the proof request
     * @param params schema, credential definition and revocation registry of each sub-proof
     * @return a success response, or a failure response when the proof does not verify
     * @throws ZkpException when the proof cannot be checked
     */
    public ZkpResponse verifyProof(Proof proof, BigInteger nonce, ProofRequest req, List<ProofVerifyParam> params) throws ZkpException {
        // A proof that does not verify gives a failure response, not an exception. Only a proof
        // that cannot be checked throws.
        if (ProofVerifier.verify(req, proof, params, nonce)) {
            return new ZkpResponse(ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS, "proof verified");
        }
        // Every failed check is reported under this one code, whatever the cause.
        return new ZkpResponse(ZkpErrorCode.OMNI_ERROR_ZKP_BIG_NUMBER_COMPARE_FAIL, "proof not verified");
    }
}
