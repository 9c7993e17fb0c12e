// Stand-in for the HSM vendor's com.rallelin.luna.provider.cipher.LunaCipherECIES; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.cipher;

public class LunaCipherECIES {
}
