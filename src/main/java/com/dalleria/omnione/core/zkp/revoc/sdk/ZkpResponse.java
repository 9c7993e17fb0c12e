package com.dalleria.omnione.core.zkp.revoc.sdk;

import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.util.gson.ZkpGsonWrapper;

/**
 * Result of a ZKP SDK call: an error code and a message; subclasses add the result value.
 */
public class ZkpResponse {
    private ZkpErrorCode errorCode;
    private String errorMessage;

    public ZkpResponse(ZkpErrorCode errorCode, String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    /**
     * Throws NullPointerException when the response was built with a null error code.
     */
    public int getErrorCode() {
        return errorCode.getCode();
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    /**
     * Only OMNI_ERROR_ZKP_SUCCESS counts as success; every other code, and null, is a failure.
     */
    public boolean isSuccess() {
        return errorCode == ZkpErrorCode.OMNI_ERROR_ZKP_SUCCESS;
    }

    @Override
    public String toString() {
        return ZkpGsonWrapper.getGson().toJson(this);
    }
}
