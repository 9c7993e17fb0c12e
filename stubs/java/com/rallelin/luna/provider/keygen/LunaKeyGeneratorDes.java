// Stand-in for the HSM vendor's com.rallelin.luna.provider.keygen.LunaKeyGeneratorDes; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keygen;

public class LunaKeyGeneratorDes {
}
