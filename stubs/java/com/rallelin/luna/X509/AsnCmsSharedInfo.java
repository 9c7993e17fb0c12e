// Stand-in for the HSM vendor's com.rallelin.luna.X509.AsnCmsSharedInfo; no HSM behaviour.
package com.rallelin.luna.X509;

import com.rallelin.luna.exception.LunaException;

public class AsnCmsSharedInfo extends AsnBase {
    public AsnCmsSharedInfo(String algorithm, int keyBits) { throw new LunaException("No HSM present"); }
}
