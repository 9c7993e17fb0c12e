// Stand-in for the HSM vendor's com.rallelin.luna.exception.LunaException; no HSM behaviour.
package com.rallelin.luna.exception;

import java.security.ProviderException;

public class LunaException extends ProviderException {
    public LunaException(String message) { super(message); }
    public LunaException(String message, Throwable cause) { super(message, cause); }
}
