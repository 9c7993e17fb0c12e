// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnTime; no HSM behaviour.
package com.rallelin.luna.X509;

import java.util.Date;

public class AsnTime extends AsnBase {
    protected Date mDate;

    public AsnTime() {
    }

    public AsnTime(Date date) { mDate = date; }
    public AsnTime(byte[] encoded, int offset, int length) { super(encoded, offset, length, null); }
}
