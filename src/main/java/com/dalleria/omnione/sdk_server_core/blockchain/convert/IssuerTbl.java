package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the issuer table (issuers): account, DID, its hash (index 2), name, description and level.
 */
@Getter
public class IssuerTbl extends RowTbl {
  @SerializedName("issuer_account")
  private String issuerAccount;
  @SerializedName("issuer_did")
  private String issuerDid;
  @SerializedName("issuer_did_hash")
  private String issuerDidHash;
  @SerializedName("issuer_name")
  private String issuerName;
  @SerializedName("issuer_desc")
  private String issuerDesc;
  /**
   * This is a Long, so a row without level leaves it null rather than 0.
   */
  @SerializedName("level")
  private Long level;

  @Override
  public StateDBObjectConvert<IssuerTbl> convert() {
    return converter(IssuerTbl.class);
  }
}
