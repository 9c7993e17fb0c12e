package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the VC log (vclog): VC id, action and time.
 */
@Getter
public class VcLogTbl extends RowTbl {
  @SerializedName("vc_id")
  private String vcId;
  @SerializedName("action")
  private String action;
  /**
   * Kept as the string the table holds. No time parsing happens here.
   */
  @SerializedName("time")
  private String time;

  /**
   * Gives the converter that reads each log row as a VcLogTbl.
   */
  @Override
  public StateDBObjectConvert<VcLogTbl> convert() {
    return converter(VcLogTbl.class);
  }
}
