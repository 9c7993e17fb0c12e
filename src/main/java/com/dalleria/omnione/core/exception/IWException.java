package com.dalleria.omnione.core.exception;

/**
 * A key manager or DID manager failure, carrying its {@link IWErrorCode}.
 */
public class IWException extends Exception {
    /**
     * The message always comes from the code, so getMessage and getErrorMsg match.
     */
    private final IWErrorCode code;

    public IWException(IWErrorCode code) {
        super(code.getMsg());
        this.code = code;
    }

    public IWException(IWErrorCode code, Throwable cause) {
        super(code.getMsg(), cause);
        this.code = code;
    }

    /**
     * The numeric code, not the enum constant.
     */
    public int getErrorCode() {
        return code.getCode();
    }

    public String getErrorMsg() {
        return code.getMsg();
    }
}
