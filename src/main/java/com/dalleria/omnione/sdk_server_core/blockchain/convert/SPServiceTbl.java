package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the service table (spservice): code (primary key as a name), provider DID and its hash (index 2), name, description.
 */
@Getter
public class SPServiceTbl extends RowTbl {
  @SerializedName("code")
  private String code;
  @SerializedName("sp_did")
  private String spDid;
  /**
   * Holds the hex SHA-256 of sp_did. StateDBQuery.byCheckSum(table, 2, did) hashes its argument
   * itself, so pass the plain DID, not this hash.
   */
  @SerializedName("sp_did_hash")
  private String spDidHash;
  @SerializedName("name")
  private String name;
  @SerializedName("desc")
  private String desc;

  /**
   * Gives the converter that reads each returned row as an SPServiceTbl.
   */
  @Override
  public StateDBObjectConvert<SPServiceTbl> convert() {
    return converter(SPServiceTbl.class);
  }
}
