// Stand-in for the HSM vendor's com.rallelin.luna.provider.param.LunaParametersGcm; a bare class LunaProvider registers, no HSM behaviour.
package com.rallelin.luna.provider.param;

public class LunaParametersGcm {
}
