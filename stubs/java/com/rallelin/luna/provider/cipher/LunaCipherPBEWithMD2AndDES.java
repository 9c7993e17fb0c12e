// Stand-in for the HSM vendor's com.rallelin.luna.provider.cipher.LunaCipherPBEWithMD2AndDES; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.cipher;

public class LunaCipherPBEWithMD2AndDES {
}
