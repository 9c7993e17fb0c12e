// Stand-in for the HSM vendor's com.rallelin.luna.der.ObjectIdentifier; no HSM behaviour.
package com.rallelin.luna.der;

public class ObjectIdentifier {
}
