// Stand-in for the HSM vendor's com.rallelin.luna.provider.mac.LunaMacHmacSM3; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.mac;

public class LunaMacHmacSM3 {
}
