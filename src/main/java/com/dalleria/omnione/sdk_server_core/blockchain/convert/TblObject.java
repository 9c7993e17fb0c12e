package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;

/**
 * A row of a chain table; its converter reads the rows of a table read.
 */
public abstract class TblObject {

  /**
   * Each row type returns the converter for its own class. The instance therefore picks the row
   * type of a read.
   */
  public abstract StateDBObjectConvert<?> convert();
}
