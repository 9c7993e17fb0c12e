// Stand-in for the HSM vendor's com.rallelin.luna.exception.LunaPartitionFullException; no HSM behaviour.
package com.rallelin.luna.exception;

public class LunaPartitionFullException extends LunaException {
    public LunaPartitionFullException(String message, Throwable cause) { super(message, cause); }
}
