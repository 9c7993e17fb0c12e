package com.dalleria.omnione.sdk_server_core.data;

import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;

/**
 * The caller's decryption of an encrypted DID-auth reply; returns the DID-auth assertion JSON.
 */
public interface EncDecInterface {
    /**
     * Receives the caller's own key manager and main key id with the parameters. Failures must be
     * thrown as BlockChainException.
     */
    String dec(EncDecParam param, ServerInfo serverInfo, IWKeyManagerInterface keyManager, String mainKeyId) throws BlockChainException;
}
