package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import lombok.Getter;

/**
 * A row of the VC definition table: code (index 2, a name), name, VC type, issuer and its hash (index 4).
 */
@Getter
public class VcDefTbl extends RowTbl {
  /**
   * A name, so rows are found with StateDBQuery.byName(table, 2, code).
   */
  @SerializedName("vcdef_code")
  private String vcdefCode;
  @SerializedName("vcdef_name")
  private String vcdefName;
  @SerializedName("vctype_code")
  private String vctypeCode;
  @SerializedName("issuer_did")
  private String issuerDid;
  /**
   * Hex SHA-256 of issuer_did. Query index 4 with byCheckSum and the plain DID.
   */
  @SerializedName("issuer_did_hash")
  private String issuerDidHash;

  @Override
  public StateDBObjectConvert<VcDefTbl> convert() {
    return converter(VcDefTbl.class);
  }
}
