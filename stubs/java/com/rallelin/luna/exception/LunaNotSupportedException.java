// Stand-in for the HSM vendor's com.rallelin.luna.exception.LunaNotSupportedException; no HSM behaviour.
package com.rallelin.luna.exception;

public class LunaNotSupportedException extends LunaException {
    public LunaNotSupportedException(String message) { super(message); }
}
