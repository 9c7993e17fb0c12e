// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaBIP32ParameterSpec; no HSM behaviour.
package com.rallelin.luna.provider.param;

import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

public class LunaBIP32ParameterSpec implements AlgorithmParameterSpec {
    private final Key baseKey;
    private final String path;

    public LunaBIP32ParameterSpec(Key baseKey, String path) {
        this.baseKey = baseKey;
        this.path = path;
    }

    public Key getBaseKey() { return baseKey; }
    public String getPath() { return path; }
}
