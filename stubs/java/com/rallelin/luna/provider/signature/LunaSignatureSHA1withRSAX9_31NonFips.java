// Stand-in for the HSM vendor's com.rallelin.luna.provider.signature.LunaSignatureSHA1withRSAX9_31NonFips; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.signature;

public class LunaSignatureSHA1withRSAX9_31NonFips {
}
