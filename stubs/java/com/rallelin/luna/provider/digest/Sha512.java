// Stand-in for the HSM vendor's com.rallelin.luna.provider.digest.Sha512; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.digest;

public class Sha512 {
}
