// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaGmacParameterSpec; no HSM behaviour.
package com.rallelin.luna.provider.param;

import java.security.spec.AlgorithmParameterSpec;

public class LunaGmacParameterSpec implements AlgorithmParameterSpec {
    private final int tagBits;
    private final byte[] iv;
    private final byte[] dataEncoded;

    public LunaGmacParameterSpec(int tagBits, byte[] iv, byte[] dataEncoded) {
        this.tagBits = tagBits;
        this.iv = iv;
        this.dataEncoded = dataEncoded;
    }

    public int getTagBits() { return tagBits; }
    public byte[] getIv() { return iv; }
    public byte[] getDataEncoded() { return dataEncoded; }
}
