package com.dalleria.omnione.core.key;

import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.extend.EosDidManager;

/**
 * The DID manager of the SDK: a DID document in a {@code .did} file, signed with EOS-style keys.
 */
public class IWDIDManager extends EosDidManager {

    /**
     * Adds nothing to EosDidManager; the path is passed through unchanged.
     */
    public IWDIDManager(String didFile) throws IWException {
        super(didFile);
    }
}
