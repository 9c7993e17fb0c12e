// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryGeneric; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyfactory;

public class LunaSecretKeyFactoryGeneric {
}
