// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnExtensionValue; no HSM behaviour.
package com.rallelin.luna.X509;

public class AsnExtensionValue extends AsnOctetString {
    public AsnExtensionValue() {
    }
}
