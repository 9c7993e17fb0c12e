// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBKDF2WithHmacSHA1; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyfactory;

public class LunaSecretKeyFactoryPBKDF2WithHmacSHA1 {
}
