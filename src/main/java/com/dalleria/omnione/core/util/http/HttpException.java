package com.dalleria.omnione.core.util.http;

/**
 * A failed HTTP call: either an error answer (status code and body) or an I/O failure (the cause).
 */
public class HttpException extends Exception {
    private final int httpErrorCode;
    private final String errorMsg;

    /**
     * @param httpCode status code of the answer
     * @param errorBody body of the answer
     */
    public HttpException(int httpCode, String errorBody) {
        // The message holds status and body, e.g. "HTTP 404: not found".
        super("HTTP " + httpCode + ": " + errorBody);
        this.httpErrorCode = httpCode;
        this.errorMsg = errorBody;
    }

    /** An I/O failure; the status code is -1. */
    public HttpException(String msg, Throwable cause) {
        super(msg, cause);
        // -1 is never a real status, so it marks that no answer came.
        this.httpErrorCode = -1;
        // Here errorMsg holds the failure text, not an answer body.
        this.errorMsg = msg;
    }

    public int getHttpErrorCode() {
        return httpErrorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
