/*
 * Lets the DID manager read a key's bytes from its EOS public key. Signing and verifying are
 * handed to the supplied key manager, which looks keys up by tag.
 */
package com.dalleria.omnione.core.key.extend;

import com.dalleria.omnione.core.exception.IWException;
import com.dalleria.omnione.core.key.IWDIDManagerImpl;
import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.core.key.data.IWKey;

public class EosDidManager extends IWDIDManagerImpl {
    public EosDidManager(String hsmDID) throws IWException {
        super(hsmDID);
    }

    @Override
    protected byte[] getKeyBytes(IWKey key) {
        return key.getEosPubKey().getBytes();
    }

    @Override
    protected byte[] signData(byte[] data, String keyTag, IWKeyManagerInterface iwKeyManagerInterface) throws IWException {
        byte[] signature = null;
        // When no key exists under this tag, no signing is attempted and null is returned to the
        // caller instead of an exception.
        if (iwKeyManagerInterface.isExistKey(keyTag)) {
            signature = iwKeyManagerInterface.getSign(keyTag, data);
        }
        return signature;
    }

    @Override
    protected void verifyWithKey(String keyTag, byte[] data, byte[] signature,
                                 IWKeyManagerInterface iwKeyManagerInterface) throws IWException {
        iwKeyManagerInterface.verifySign(keyTag, data, signature);
    }
}
