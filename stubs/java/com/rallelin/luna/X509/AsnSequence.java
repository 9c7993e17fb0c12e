// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnSequence; no HSM behaviour.
package com.rallelin.luna.X509;

public class AsnSequence extends AsnBase {
    protected AsnBase[] mList;

    public AsnSequence() {
    }

    public AsnSequence(byte[] encoded, int offset, int length) { super(encoded, offset, length, null); }
    public AsnSequence(byte[] encoded, int offset, int length, AsnBase parameters) { super(encoded, offset, length, parameters); }
}
