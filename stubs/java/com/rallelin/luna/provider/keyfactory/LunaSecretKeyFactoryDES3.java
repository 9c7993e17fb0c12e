// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryDES3; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyfactory;

public class LunaSecretKeyFactoryDES3 {
}
