package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.Gson;
import lombok.Getter;

/**
 * A row of a ZKP table (schema, credential definition, revocation registry and its definition):
 * the key is the row's id member, the value its JSON value member.
 */
@Getter
public class ZKPTestTbl {
  private Long pKey;
  private String key;
  private String value;

  /**
   * Not a RowTbl and has no converter, so rows are built with this constructor. Values are stored
   * as given.
   */
  public ZKPTestTbl(Long pKey, String key, String value) {
    this.pKey = pKey;
    this.key = key;
    this.value = value;
  }

  @Override
  public String toString() {
    // A new Gson per call. The output uses the field names pKey, key and value as members.
    return new Gson().toJson(this);
  }
}
