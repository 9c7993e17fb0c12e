// Stand-in for the HSM vendor's com.rallelin.luna.provider.keygen.LunaKeyPairGeneratorCURVE25519; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keygen;

public class LunaKeyPairGeneratorCURVE25519 {
}
