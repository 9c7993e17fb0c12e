// Stand-in for the HSM vendor's com.rallelin.luna.LunaLogging; no HSM behaviour.
package com.rallelin.luna;

import java.util.logging.Logger;

public class LunaLogging {
    public static Logger getLogger() {
        return Logger.getLogger("com.rallelin.luna");
    }
}
