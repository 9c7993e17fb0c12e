// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaPrivateKeyDh; no HSM behaviour.
package com.rallelin.luna.provider.key;

public class LunaPrivateKeyDh extends LunaKey {
}
