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
    protected byte[] signData(byte[] data2sign, String korKeyID, IWKeyManagerInterface iwKeyManagerInterface) throws IWException {
        byte[] signature = null;
        if (iwKeyManagerInterface.isExistKey(korKeyID)) {
            signature = iwKeyManagerInterface.getSign(korKeyID, data2sign);
        }
        return signature;
    }

    @Override
    protected void verifyWithKey(String _DID, byte[] _data2verify, byte[] _signByte,
                                 IWKeyManagerInterface iwKeyManagerInterface) throws IWException {
        iwKeyManagerInterface.verifySign(_DID, _data2verify, _signByte);
    }
}
