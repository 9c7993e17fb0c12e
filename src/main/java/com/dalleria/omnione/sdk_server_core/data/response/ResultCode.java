/*
 * Gives each SDK outcome a fixed number and an English message. SUCCESS is the only zero code,
 * 8000xx codes are general failures, and 8100xx codes are ZKP failures grouped by tens.
 */
package com.dalleria.omnione.sdk_server_core.data.response;

/**
 * Result codes of the server SDK's API calls, carried in {@link SDKResponse}.
 * SUCCESS is 0, the same number as BlockChainExceptionCode.CODE_SUCCESS and ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS,
 * so a successful transaction or ZKP response read into an SDKResponse counts as a success.
 */
public enum ResultCode {
    SUCCESS(0, "success"),
    /**
     * General failures start at 800001, outside the ZKP block.
     */
    ERR_UNKNOWN(800001, "unknown error"),
    ERR_DATA_NULL(800002, "no data"),

    /**
     * ZKP codes use the tens digit as a group: 81000x for schema, 81001x for credential
     * definition, 81002x up to 810032 for revocation registry, accumulator, witness, revoke and
     * recovery, 81004x for offers and issuance, and 81005x for proof request and verification.
     */
    ERR_ZKP_CREATE_SCHEMA(810001, "failed to create the credential schema"),
    ERR_ZKP_SCHEMA_NOTFOUND(810002, "credential schema not found"),
    ERR_ZKP_SCHEMA_NOT_MATCH(810003, "credential schema does not match"),
    ERR_ZKP_CREATE_CREDENTIAL_DEF(810011, "failed to create the credential definition"),
    /**
     * The _INSERT codes mark a failure to store an object after it was created, distinct from a
     * failure to create it.
     */
    ERR_ZKP_CREATE_CREDENTIAL_DEF_INSERT(810012, "failed to store the credential definition"),
    ERR_ZKP_CREDENTIAL_NOTFOUND(810013, "credential definition not found"),
    ERR_ZKP_CREDENTIAL_NOT_MATCH(810014, "credential definition does not match"),
    ERR_ZKP_CREATE_REVOCATION(810021, "failed to create the revocation registry"),
    ERR_ZKP_CREATE_REVOCATION_INSERT(810022, "failed to store the revocation registry"),
    ERR_ZKP_REVOCATION_DB_INSERT(810023, "failed to write the revocation database"),
    ERR_ZKP_REVOCATION_REG_DEF_NOTFOUND(810024, "revocation registry definition not found"),
    ERR_ZKP_REVOCATION_REG_DEF_NOT_MATCH(810025, "revocation registry definition does not match"),
    ERR_ZKP_REVOCATION_REG_NOTFOUND(810026, "revocation registry not found"),
    ERR_ZKP_REVOCATION_REG_NOT_MATCH(810027, "revocation registry does not match"),
    ERR_ZKP_REVOCATION_INDEX_NOTFOUND(810028, "revocation index not found"),
    ERR_ZKP_ACCUMULATOR(810029, "accumulator error"),
    ERR_ZKP_WITNESS(810030, "witness error"),
    ERR_ZKP_REVOKE(810031, "failed to revoke the credential"),
    ERR_ZKP_RECOVERY(810032, "failed to recover the credential"),
    ERR_ZKP_REQUEST_OFFER(810041, "failed to create the credential offer"),
    ERR_ZKP_REQUEST_CREDENTIAL(810042, "failed to issue the credential"),
    /**
     * 810043 and 810044 cover issuing when the revocation definition or entry that the request
     * needs is absent.
     */
    ERR_ZKP_REQUEST_CREDENTIAL_DEF(810043, "no revocation registry definition to issue under"),
    ERR_ZKP_REQUEST_CREDENTIAL_ENTRY(810044, "no revocation entry for the credential request"),
    ERR_ZKP_REQUEST_PROOF_OFFER(810051, "failed to create the proof request"),
    ERR_ZKP_REQUEST_PROOF_VERIFY(810052, "failed to verify the proof");

    /**
     * Set once per constant and never changed.
     */
    private final int code;
    private final String message;

    ResultCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
