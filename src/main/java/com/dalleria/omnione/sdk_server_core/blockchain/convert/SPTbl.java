package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the service-provider table: account, DID, its hash (index 2), name, description and level.
 */
@Getter
public class SPTbl extends RowTbl {
  @SerializedName("sp_account")
  private String spAccount;
  @SerializedName("sp_did")
  private String spDid;
  /**
   * Holds the hex SHA-256 of sp_did. To look a provider up with byCheckSum at index 2, pass the
   * plain DID, since the query hashes it.
   */
  @SerializedName("sp_did_hash")
  private String spDidHash;
  @SerializedName("sp_name")
  private String spName;
  @SerializedName("sp_desc")
  private String spDesc;
  /**
   * A Long, so a row without level reads as null, not 0.
   */
  @SerializedName("level")
  private Long level;

  @Override
  public StateDBObjectConvert<SPTbl> convert() {
    return converter(SPTbl.class);
  }
}
