package com.dalleria.omnione.sdk_server_core.blockchain.common;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The request sent to push a transaction and the node's answer.
 */
public class TxResponse {
  private String request;
  private String response;

  public TxResponse(String requestJson, String responseJson) {
    this.request = requestJson;
    this.response = responseJson;
  }

  public String getRequest() {
    return request;
  }

  public String getResponse() {
    return response;
  }

  /** @return the node's transaction id, or null when the answer has none */
  public String getTransactionId() {
    try {
      // A null, unparsable or non-object answer throws a RuntimeException, which the catch below
      // turns into null.
      JsonObject json = JsonParser.parseString(response).getAsJsonObject();
      return json.has("transaction_id") ? json.get("transaction_id").getAsString() : null;
    } catch (RuntimeException e) {
      return null;
    }
  }

  /** @return CODE_SUCCESS when the node gave a transaction id, else CODE_100000 */
  public int getErrorCode() {
    // Success depends only on whether transaction_id is present. The answer is parsed again on
    // every call.
    return getTransactionId() != null ? BlockChainExceptionCode.CODE_SUCCESS.getCode()
        : BlockChainExceptionCode.CODE_100000.getCode();
  }

  @Override
  public String toString() {
    // Returns only the answer, not the request.
    return response;
  }
}
