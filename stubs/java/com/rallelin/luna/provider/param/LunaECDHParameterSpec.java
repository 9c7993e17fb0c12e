// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaECDHParameterSpec; no HSM behaviour.
package com.rallelin.luna.provider.param;

import java.security.spec.AlgorithmParameterSpec;

public class LunaECDHParameterSpec implements AlgorithmParameterSpec {
    private final byte[] sharedData;

    public LunaECDHParameterSpec(byte[] sharedData) { this.sharedData = sharedData; }
    public byte[] getSharedData() { return sharedData; }
}
