// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaDHKeyAgreementParameterSpec; no HSM behaviour.
package com.rallelin.luna.provider.param;

import java.security.spec.AlgorithmParameterSpec;

public class LunaDHKeyAgreementParameterSpec implements AlgorithmParameterSpec {
    private final int shareKeyLength;

    public LunaDHKeyAgreementParameterSpec(int shareKeyLength) { this.shareKeyLength = shareKeyLength; }
    public int getShareKeyLength() { return shareKeyLength; }
}
