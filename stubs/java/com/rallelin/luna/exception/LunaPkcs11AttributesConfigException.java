// Stand-in for the HSM vendor's com.rallelin.luna.exception.LunaPkcs11AttributesConfigException; no HSM behaviour.
package com.rallelin.luna.exception;

public class LunaPkcs11AttributesConfigException extends LunaException {
    public LunaPkcs11AttributesConfigException(String message) { super(message); }
}
