package com.dalleria.omnione.core.zkp.exceptions;

import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;

/**
 * A zkp failure, carrying its {@link ZkpErrorCode} and a message (the code's name when none is given).
 */
public class ZkpException extends Exception {
    private final ZkpErrorCode errorCode;
    private final String errorMsg;

    /**
     * Uses the code's name as the message.
     */
    public ZkpException(ZkpErrorCode errorCode) {
        this(errorCode, errorCode.name());
    }

    /**
     * The message also goes to super, so getMessage and getErrorMsg return the same text.
     */
    public ZkpException(ZkpErrorCode errorCode, String errorMsg) {
        super(errorMsg);
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public ZkpErrorCode getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
