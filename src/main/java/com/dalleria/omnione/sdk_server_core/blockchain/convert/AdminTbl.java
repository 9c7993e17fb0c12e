package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the admin table (admin): the admin's DID and its hash (index 2).
 */
@Getter
public class AdminTbl extends RowTbl {
  /**
   * Gson fills fields by these JSON names, and a member missing from the row leaves its field
   * null.
   */
  @SerializedName("did")
  private String did;
  @SerializedName("did_hash")
  private String didHash;

  @Override
  public StateDBObjectConvert<AdminTbl> convert() {
    return converter(AdminTbl.class);
  }
}
