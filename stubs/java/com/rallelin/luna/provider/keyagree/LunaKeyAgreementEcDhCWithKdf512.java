// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhCWithKdf512; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyagree;

public class LunaKeyAgreementEcDhCWithKdf512 {
}
