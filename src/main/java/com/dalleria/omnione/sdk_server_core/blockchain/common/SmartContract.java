package com.dalleria.omnione.sdk_server_core.blockchain.common;

/**
 * One transaction of contract actions, ready to be sent.
 * @param <T> the chain's contract data type
 */
public abstract class SmartContract<T> {

  /** Builds, signs and pushes the transaction. */
  public abstract TxResponse send() throws BlockChainException;
}
