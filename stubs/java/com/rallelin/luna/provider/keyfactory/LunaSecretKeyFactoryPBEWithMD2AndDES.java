// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyfactory.LunaSecretKeyFactoryPBEWithMD2AndDES; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyfactory;

public class LunaSecretKeyFactoryPBEWithMD2AndDES {
}
