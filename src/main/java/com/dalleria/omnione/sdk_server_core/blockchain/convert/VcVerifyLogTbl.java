package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the VC verification log (verifylog): VC id, its hash (index 2), verifier and nonce.
 */
@Getter
public class VcVerifyLogTbl extends RowTbl {
  @SerializedName("vc_id")
  private String vcId;
  /**
   * Hex SHA-256 of vc_id. Query index 2 with byCheckSum and the plain VC id.
   */
  @SerializedName("vc_id_hash")
  private String vcIdHash;
  @SerializedName("verifier_did")
  private String verifierDid;
  /**
   * Kept as the string the table returns.
   */
  @SerializedName("verifier_nonce")
  private String verifierNonce;

  @Override
  public StateDBObjectConvert<VcVerifyLogTbl> convert() {
    return converter(VcVerifyLogTbl.class);
  }
}
