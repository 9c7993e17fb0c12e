// Stand-in for the HSM vendor's com.rallelin.luna.provider.mac.LunaMacHmacMD5; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.mac;

public class LunaMacHmacMD5 {
}
