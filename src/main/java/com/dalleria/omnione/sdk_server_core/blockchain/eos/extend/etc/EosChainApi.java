/*
 * Each path is appended to the node's base URL, or passed next to the URL list under failover,
 * when a request is sent.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.etc;

/**
 * Paths of the node's chain API.
 */
public enum EosChainApi {
  GET_INFO("/v1/chain/get_info"),
  GET_TABLE_ROWS("/v1/chain/get_table_rows"),
  GET_TABLE_BY_SCOPE("/v1/chain/get_table_by_scope"),
  PUSH_TRANSACTION("/v1/chain/push_transaction");

  private final String subUrl;

  EosChainApi(String subUrl) {
    this.subUrl = subUrl;
  }

  public String getSubUrl() {
    return subUrl;
  }
}
