package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the VC table (vcinfo, and the paused-VC table): VC id, its hash (index 2), issuer, subject, expiry and status.
 */
@Getter
public class VcTbl extends RowTbl {
  @SerializedName("vc_id")
  private String vcId;
  /**
   * Hex SHA-256 of vc_id. Query index 2 with byCheckSum and the plain VC id.
   */
  @SerializedName("vc_id_hash")
  private String vcIdHash;
  @SerializedName("issuer_did")
  private String issuerDid;
  @SerializedName("user_did")
  private String userDid;
  @SerializedName("asserttype_code")
  private String asserttypeCode;
  /**
   * expire_time and status are Long, so a member missing from the row reads as null, not 0.
   */
  @SerializedName("expire_time")
  private Long expireTime;
  @SerializedName("status")
  private Long status;

  @Override
  public StateDBObjectConvert<VcTbl> convert() {
    return converter(VcTbl.class);
  }
}
