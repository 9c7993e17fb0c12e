// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnDecodingException; no HSM behaviour.
package com.rallelin.luna.X509;

public class AsnDecodingException extends RuntimeException {
    public AsnDecodingException(String message) { super(message); }
}
