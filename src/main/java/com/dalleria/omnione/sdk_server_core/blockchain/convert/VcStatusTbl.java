package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the VC status table (vcstatus): reference id, its hash (index 2), status.
 */
@Getter
public class VcStatusTbl extends RowTbl {
  @SerializedName("ref_id")
  private String refId;
  /**
   * Hex SHA-256 of ref_id. Query index 2 with byCheckSum and the plain reference id.
   */
  @SerializedName("ref_id_hash")
  private String refIdHash;
  @SerializedName("status")
  private String status;

  /**
   * Gives the converter that reads each status row as a VcStatusTbl.
   */
  @Override
  public StateDBObjectConvert<VcStatusTbl> convert() {
    return converter(VcStatusTbl.class);
  }
}
