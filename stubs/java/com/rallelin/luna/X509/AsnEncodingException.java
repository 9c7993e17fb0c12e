// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnEncodingException; no HSM behaviour.
package com.rallelin.luna.X509;

public class AsnEncodingException extends RuntimeException {
    public AsnEncodingException(String message) { super(message); }
}
