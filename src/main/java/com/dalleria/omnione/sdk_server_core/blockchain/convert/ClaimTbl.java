package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the claim table (claim): code (primary key as a name), name and its hash (index 2), type, issuer.
 */
@Getter
public class ClaimTbl extends RowTbl {
  /**
   * This holds the primary key as a name string. The numeric key is p_key from RowTbl.
   */
  @SerializedName("claim_code")
  private String claimCode;
  @SerializedName("claim_name")
  private String claimName;
  @SerializedName("claim_name_hash")
  private String claimNameHash;
  @SerializedName("claim_type")
  private String claimType;
  @SerializedName("issuer_did")
  private String issuerDid;

  @Override
  public StateDBObjectConvert<ClaimTbl> convert() {
    return converter(ClaimTbl.class);
  }
}
