// Stand-in for the HSM vendor's com.rallelin.luna.provider.signature.LunaSignatureSHA512withECDSA; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA512withECDSA {
}
