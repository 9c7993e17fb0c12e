// Stand-in for the HSM vendor's com.rallelin.luna.exception.LunaObjectNotFoundException; no HSM behaviour.
package com.rallelin.luna.exception;

public class LunaObjectNotFoundException extends LunaException {
    public LunaObjectNotFoundException(String message) { super(message); }
}
