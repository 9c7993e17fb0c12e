/*
 * Process-wide singleton facade over one EosApiManager. Each public method forwards its server
 * info, parameters, signing key and contract data to that manager and returns its result
 * unchanged. The list overload first copies the caller's maps and contract data into the
 * LinkedList and LinkedHashMap types the manager expects. The permission overload sets the
 * permission on the contract data before sending.
 */
package com.dalleria.omnione.sdk_server_core.blockchain;

import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeRequest;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeResponse;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBResultDatas;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.EosApiManager;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosSearchStateDB;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosTypeContractData;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * The one entry to the chain: holds the EOSIO back end and hands every call on to it.
 */
public class ApiFactoryManager {
  /**
   * Created eagerly when the class loads; the private constructor keeps it the only instance.
   */
  private static final ApiFactoryManager INSTANCE = new ApiFactoryManager();

  /**
   * Shared by all callers of the singleton, so every send and table read goes through this one
   * manager.
   */
  private final EosApiManager eosApiManager = new EosApiManager();

  private ApiFactoryManager() {
  }

  public static ApiFactoryManager getInstance() {
    return INSTANCE;
  }

  public TxResponse sendContarct(ServerInfo serverInfo, LinkedHashMap<String, Object> params, Key key,
      EosTypeContractData contractData) throws BlockChainException {
    return eosApiManager.send(serverInfo, params, key, contractData);
  }

  /** Sends the actions in one transaction; the maps keep their insertion order. */
  @SuppressWarnings("unchecked")
  public TxResponse sendContarct(ServerInfo serverInfo, List<Map<?, ?>> params, Key key,
      List<EosTypeContractData> contractDataList) throws BlockChainException {
    // Each map is copied into a new LinkedHashMap, which keeps the source map's iteration order.
    // Keys must be Strings, because the cast is unchecked.
    LinkedList<LinkedHashMap<String, Object>> paramList = new LinkedList<>();
    for (Map<?, ?> param : params) {
      paramList.add(new LinkedHashMap<>((Map<String, Object>) param));
    }
    // The contract data list is copied as well, so later changes to the caller's list do not reach
    // this send; the i-th map pairs with the i-th contract data.
    return eosApiManager.send(serverInfo, paramList, key, new LinkedList<>(contractDataList));
  }

  /** Sends with the given permission of the actor instead of the default one. */
  public TxResponse sendContarctWithPermission(ServerInfo serverInfo, LinkedHashMap<String, Object> params, Key key,
      EosTypeContractData contractData, String permission) throws BlockChainException {
    // Changes the caller's contract data object itself, so the permission stays set if that object
    // is reused for later sends.
    contractData.setPermission(permission);
    return eosApiManager.send(serverInfo, params, key, contractData);
  }

  public GetTableByScopeResponse findStatDBTableCount(ServerInfo serverInfo, GetTableByScopeRequest request)
      throws BlockChainException {
    return eosApiManager.findStatDBTableCount(serverInfo, request);
  }

  public StateDBResultDatas<?> findStatDBDatas(ServerInfo serverInfo, EosSearchStateDB search)
      throws BlockChainException {
    return eosApiManager.findStatDBDatas(serverInfo, search);
  }
}
