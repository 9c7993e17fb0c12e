// Stand-in for the HSM vendor's com.rallelin.luna.provider.keygen.LunaKeyDerivationHashSHA1; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keygen;

public class LunaKeyDerivationHashSHA1 {
}
