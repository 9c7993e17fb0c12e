// Stand-in for the HSM vendor's com.rallelin.luna.provider.key.LunaKeyEC; no HSM behaviour.
package com.rallelin.luna.provider.key;

public interface LunaKeyEC {
}
