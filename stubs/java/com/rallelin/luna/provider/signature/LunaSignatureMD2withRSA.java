// Stand-in for the HSM vendor's com.rallelin.luna.provider.signature.LunaSignatureMD2withRSA; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.signature;

public class LunaSignatureMD2withRSA {
}
