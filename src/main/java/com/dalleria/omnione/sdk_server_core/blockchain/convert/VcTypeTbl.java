package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the VC type table (vctype): code (index 2, a name), name and its hash (index 3), issuer and its hash (index 4), description.
 */
@Getter
public class VcTypeTbl extends RowTbl {
  /**
   * A name, so rows are found with StateDBQuery.byName(table, 2, code).
   */
  @SerializedName("vctype_code")
  private String vctypeCode;
  @SerializedName("vctype_name")
  private String vctypeName;
  /**
   * Hex SHA-256 of vctype_name. Query index 3 with byCheckSum and the plain name.
   */
  @SerializedName("vctype_name_hash")
  private String vctypeNameHash;
  @SerializedName("issuer_did")
  private String issuerDid;
  /**
   * Hex SHA-256 of issuer_did. Query index 4 with byCheckSum and the plain DID.
   */
  @SerializedName("issuer_did_hash")
  private String issuerDidHash;
  @SerializedName("vctype_desc")
  private String vctypeDesc;

  @Override
  public StateDBObjectConvert<VcTypeTbl> convert() {
    return converter(VcTypeTbl.class);
  }
}
