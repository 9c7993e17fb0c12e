// Stand-in for the HSM vendor's com.rallelin.luna.provider.keyagree.LunaKeyAgreementEcDhWithKdf224; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.keyagree;

public class LunaKeyAgreementEcDhWithKdf224 {
}
