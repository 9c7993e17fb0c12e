package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the revoked-DID table (didrevoke): the DID, its hash (index 2) and when it was revoked.
 */
@Getter
public class DidRevokeTbl extends RowTbl {
  @SerializedName("did")
  private String did;
  @SerializedName("did_hash")
  private String didHash;
  /**
   * Kept as the text found in the row, without parsing.
   */
  @SerializedName("revoked")
  private String revoked;

  @Override
  public StateDBObjectConvert<DidRevokeTbl> convert() {
    return converter(DidRevokeTbl.class);
  }
}
