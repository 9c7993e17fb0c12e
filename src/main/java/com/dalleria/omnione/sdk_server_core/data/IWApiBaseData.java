package com.dalleria.omnione.sdk_server_core.data;

import com.dalleria.omnione.core.key.IWKeyManagerInterface;
import com.dalleria.omnione.sdk_server_core.api.EosContractApi;
import com.dalleria.omnione.sdk_server_core.api.EosDataApi;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;

import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

/**
 * What a caller hands to every server SDK API call: its key manager and main key id, the chain node
 * ({@link ServerInfo}), the signing key and EOS account of the actor, and the chain data/contract API
 * objects.
 */
@Getter
@Setter
@NoArgsConstructor
public class IWApiBaseData {
    private IWKeyManagerInterface keyManager;
    private String mainKeyId;
    private ServerInfo serverInfo;
    /**
     * Signing key. EosSmartContract signs with every private key it holds.
     */
    private Key key;
    private String accountName;
    private EosDataApi dataApi;
    private EosContractApi contractApi;

    /**
     * Stores every argument as given. The no-arg constructor leaves all fields null until the
     * setters fill them.
     */
    public IWApiBaseData(IWKeyManagerInterface keyManager, String mainKeyId, ServerInfo serverInfo, Key key,
                         String accountName, EosDataApi dataApi, EosContractApi contractApi) {
        this.keyManager = keyManager;
        this.mainKeyId = mainKeyId;
        this.serverInfo = serverInfo;
        this.key = key;
        this.accountName = accountName;
        this.dataApi = dataApi;
        this.contractApi = contractApi;
    }
}
