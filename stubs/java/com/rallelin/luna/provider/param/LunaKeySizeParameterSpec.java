// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaKeySizeParameterSpec; no HSM behaviour.
package com.rallelin.luna.provider.param;

import java.security.spec.AlgorithmParameterSpec;

public class LunaKeySizeParameterSpec implements AlgorithmParameterSpec {
    private final int keySize;

    public LunaKeySizeParameterSpec(int keySize) { this.keySize = keySize; }
    public int getKeySize() { return keySize; }
}
