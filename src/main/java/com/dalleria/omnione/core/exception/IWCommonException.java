package com.dalleria.omnione.core.exception;

/**
 * A failure with a numeric code and a message; parent of the server SDK's exceptions.
 */
public class IWCommonException extends Exception {
    /**
     * Any number; not tied to IWErrorCode.
     */
    private final int errorCode;
    /**
     * Also the exception message, so getErrorMsg and getMessage return the same text.
     */
    private final String errorMsg;

    public IWCommonException(int errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public IWCommonException(int errorCode, String errorMsg, Throwable cause) {
        super(errorMsg, cause);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
