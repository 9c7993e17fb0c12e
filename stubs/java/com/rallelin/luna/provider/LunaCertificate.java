// Stand-in for the HSM vendor's com.rallelin.luna.provider.LunaCertificate; no HSM behaviour.
package com.rallelin.luna.provider;

public interface LunaCertificate {
}
