// Stand-in for the HSM vendor's com.rallelin.luna.provider.LunaKeyStoreSIM; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider;

public class LunaKeyStoreSIM {
}
