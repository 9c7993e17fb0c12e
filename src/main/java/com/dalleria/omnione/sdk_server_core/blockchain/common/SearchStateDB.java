package com.dalleria.omnione.sdk_server_core.blockchain.common;

import com.google.gson.JsonArray;

/**
 * A table read: the request text and the converter of its rows.
 */
public abstract class SearchStateDB {
  private StateDBObjectConvert<?> convert;

  /**
   * Leaves convert null, and getStatDBObjectConvert then throws NullPointerException unless a
   * subclass sets it.
   */
  public SearchStateDB() {
  }

  public SearchStateDB(StateDBObjectConvert<?> convert) {
    this.convert = convert;
  }

  /** @return the request body */
  public abstract String getSearchJson();

  /** Converts the rows read with this request's converter. */
  public StateDBResultDatas getStatDBObjectConvert(JsonArray rows) {
    return convert.convert(rows);
  }
}
