/*
 * Base class for one chain's client. Subclasses supply the table reads and build a SmartContract
 * from the parameters, key and contract data. send turns that into a pushed transaction by calling
 * the built contract's own send. The options object is given at construction and cannot be
 * replaced.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.common;

import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeRequest;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeResponse;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * Access to one kind of chain: table reads and contract transactions.
 * @param <O> options, <T> contract data, <S> table read
 */
public abstract class ApiManager<O, T, S extends SearchStateDB> {
  /**
   * Final and set once in the constructor; subclasses read it through getOptions.
   */
  private final O options;

  protected ApiManager(O options) {
    this.options = options;
  }

  public O getOptions() {
    return options;
  }

  public abstract StateDBResultDatas<?> findStatDBDatas(ServerInfo serverInfo, S search) throws BlockChainException;

  protected abstract SmartContract<T> getSmartContractInner(ServerInfo serverInfo, LinkedHashMap<String, Object> chainParams,
      Key key, T contractData) throws BlockChainException;

  protected abstract SmartContract<T> getSmartContractInner(ServerInfo serverInfo,
      LinkedList<LinkedHashMap<String, Object>> chainParams, Key key, LinkedList<T> contractDataList)
      throws BlockChainException;

  /**
   * Builds this chain's contract data from loose arguments; neither send method here calls it.
   */
  protected abstract T genTypeContractData(Object... data) throws BlockChainException;

  public abstract GetTableByScopeResponse findStatDBTableCount(ServerInfo serverInfo, GetTableByScopeRequest request)
      throws BlockChainException;

  /** Sends one action. */
  public TxResponse send(ServerInfo serverInfo, LinkedHashMap<String, Object> chainParams, Key key, T contractData)
      throws BlockChainException {
    // Build, then send: a BlockChainException thrown while building stops the call before anything
    // is pushed.
    return getSmartContractInner(serverInfo, chainParams, key, contractData).send();
  }

  /** Sends the actions in one transaction, one per (parameters, contract data) pair. */
  public TxResponse send(ServerInfo serverInfo, LinkedList<LinkedHashMap<String, Object>> chainParams, Key key,
      LinkedList<T> contractDataList) throws BlockChainException {
    return getSmartContractInner(serverInfo, chainParams, key, contractDataList).send();
  }
}
