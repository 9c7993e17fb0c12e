// Stand-in for the HSM vendor's com.rallelin.luna.provider.signature.LunaSignatureSHA224withECDSA; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA224withECDSA {
}
