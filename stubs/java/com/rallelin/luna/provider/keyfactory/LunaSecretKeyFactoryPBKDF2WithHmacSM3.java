// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBKDF2WithHmacSM3; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyfactory;

public class LunaSecretKeyFactoryPBKDF2WithHmacSM3 {
}
