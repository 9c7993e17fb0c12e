// Stand-in for the HSM vendor's com.rallelin.luna.provider.cipher.LunaCipherRC5Ecb; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.cipher;

public class LunaCipherRC5Ecb {
}
