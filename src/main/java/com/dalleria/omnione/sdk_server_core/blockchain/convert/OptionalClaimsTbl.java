package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

import java.util.List;

/**
 * A row of the optional-claims table: service code (primary key as a name), provider DID and its hash (index 2), claim codes.
 */
@Getter
public class OptionalClaimsTbl extends RowTbl {
  @SerializedName("code")
  private String code;
  @SerializedName("sp_did")
  private String spDid;
  @SerializedName("sp_did_hash")
  private String spDidHash;
  /**
   * This is read from a JSON array, and a row without claim_codes leaves it null rather than an
   * empty list.
   */
  @SerializedName("claim_codes")
  private List<String> claimCodes;

  @Override
  public StateDBObjectConvert<OptionalClaimsTbl> convert() {
    return converter(OptionalClaimsTbl.class);
  }
}
