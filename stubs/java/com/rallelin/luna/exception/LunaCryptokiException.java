// Stand-in for the HSM vendor's com.rallelin.luna.exception.LunaCryptokiException; no HSM behaviour.
package com.rallelin.luna.exception;

public class LunaCryptokiException extends LunaException {
    private final long ckrValue;

    public LunaCryptokiException(String message, long ckrValue) {
        super(message);
        this.ckrValue = ckrValue;
    }

    public long GetCKRValue() { return ckrValue; }
}
