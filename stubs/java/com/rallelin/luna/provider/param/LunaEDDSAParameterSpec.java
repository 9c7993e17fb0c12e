// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaEDDSAParameterSpec; no HSM behaviour.
package com.rallelin.luna.provider.param;

import java.security.spec.AlgorithmParameterSpec;

public class LunaEDDSAParameterSpec implements AlgorithmParameterSpec {
    private final Boolean preHash;

    public LunaEDDSAParameterSpec(Boolean preHash) { this.preHash = preHash; }
    public Boolean getPreHash() { return preHash; }
}
