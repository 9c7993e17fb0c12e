// Stand-in for the HSM vendor's com.rallelin.luna.LunaCKAttribute; no HSM behaviour.
package com.rallelin.luna;

public class LunaCKAttribute {
}
