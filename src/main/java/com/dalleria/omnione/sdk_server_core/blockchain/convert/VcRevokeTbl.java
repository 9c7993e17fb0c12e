package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the revoked-VC table (revokevcinfo): VC id, its hash (index 2), issuer and when it was revoked.
 */
@Getter
public class VcRevokeTbl extends RowTbl {
  @SerializedName("vc_id")
  private String vcId;
  /**
   * Hex SHA-256 of vc_id. Query index 2 with byCheckSum and the plain VC id, which the query
   * hashes.
   */
  @SerializedName("vc_id_hash")
  private String vcIdHash;
  @SerializedName("issuer_did")
  private String issuerDid;
  /**
   * Kept as the string the table returns.
   */
  @SerializedName("revoked")
  private String revoked;

  @Override
  public StateDBObjectConvert<VcRevokeTbl> convert() {
    return converter(VcRevokeTbl.class);
  }
}
