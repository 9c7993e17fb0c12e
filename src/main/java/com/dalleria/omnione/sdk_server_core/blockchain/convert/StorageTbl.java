package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of an account's storage table (storage): key and value.
 */
@Getter
public class StorageTbl extends RowTbl {
  /**
   * Key and value are kept as the strings the table returns. Nothing here parses them.
   */
  @SerializedName("key")
  private String key;
  @SerializedName("value")
  private String value;

  /**
   * Gives the converter that reads each storage row as a StorageTbl.
   */
  @Override
  public StateDBObjectConvert<StorageTbl> convert() {
    return converter(StorageTbl.class);
  }
}
