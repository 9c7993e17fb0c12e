// Stand-in for the HSM vendor's com.rallelin.luna.provider.cipher.LunaCipherRSAOAEPWithSHA256; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.cipher;

public class LunaCipherRSAOAEPWithSHA256 {
}
