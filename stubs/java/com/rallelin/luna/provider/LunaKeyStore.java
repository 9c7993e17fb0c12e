// Stand-in for the HSM vendor's com.rallelin.luna.provider.LunaKeyStore; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider;

public class LunaKeyStore {
}
