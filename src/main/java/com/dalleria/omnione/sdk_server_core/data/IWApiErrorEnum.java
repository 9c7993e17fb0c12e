/*
 * Pairs a numeric code with a short message for each failure; the codes run from 200001 to 200004,
 * apart from ResultCode's 800000 and 810000 ranges.
 */
package com.dalleria.omnione.sdk_server_core.data;

/**
 * Error codes of the server API checks (DID authentication, signatures).
 */
public enum IWApiErrorEnum {
    ERROR_UNSUPPORTED_ENCODING_EXCEPTION(200001, "unsupported encoding"),
    ERROR_USER_SIGNATURE_VERIFICATION_FAILED(200002, "user signature verification failed"),
    ERROR_NOT_EXIST_KEY(200003, "key does not exist"),
    ERROR_ADD_SIGNATURE_VERIFY_FAIL(200004, "added signature verification failed");

    /**
     * Both fields are set once per constant and never change.
     */
    private final int code;
    private final String msg;

    IWApiErrorEnum(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
