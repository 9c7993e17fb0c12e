// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnNull; no HSM behaviour.
package com.rallelin.luna.X509;

public class AsnNull extends AsnBase {
    public AsnNull() {
    }
}
