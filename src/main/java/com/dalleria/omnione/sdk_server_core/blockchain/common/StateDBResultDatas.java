package com.dalleria.omnione.sdk_server_core.blockchain.common;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows read from a chain table, converted; whether more rows follow, and the last row's primary key.
 */
public class StateDBResultDatas<T> {
  private List<T> dataList = new ArrayList<>();
  /**
   * Stays false unless setMore is called, because neither constructor sets it.
   */
  private boolean more;
  private Long lastPkey;

  /**
   * Gives an empty list and a null lastPkey.
   */
  public StateDBResultDatas() {
  }

  public StateDBResultDatas(List<T> dataList, Long lastPkey) {
    // The list is kept as given, not copied.
    this.dataList = dataList;
    this.lastPkey = lastPkey;
  }

  public List<T> getDataList() {
    return dataList;
  }

  public boolean isMore() {
    return more;
  }

  public void setMore(boolean more) {
    this.more = more;
  }

  public Long getLastPkey() {
    return lastPkey;
  }
}
