/*
 * Models one row of a zero-knowledge credential definition table and also serves as a page of such
 * rows, with a flag and the last key read. The converter built by convert() turns each JSON row
 * into an instance, copying the snake_case fields it finds and deriving the issuer DID by parsing
 * the schemaId out of creddef_value. Row fields and paging fields sit on the same class, so a
 * given instance typically uses only one of the two groups.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class ZkpCredDefTbl extends TblObject {
  private Long pKey;
  private String credDefID;
  private String credDefIDHash;
  private String credDefDesc;
  private String credDefValue;
  private String issuerDid;

  private List<ZkpCredDefTbl> list;
  private boolean more;
  /**
   * Starts at 0, the same value the converter's getLastPkey reports for an empty page.
   */
  private Long lastPkey = 0L;
  
  public ZkpCredDefTbl() {}

  public ZkpCredDefTbl(List<ZkpCredDefTbl> list, boolean more, Long lastPkey) {
    this.list = list;
    this.more = more;
    this.lastPkey = lastPkey;
  }

  public Long getpKey() {
    return pKey;
  }

  public void setpKey(Long pKey) {
    this.pKey = pKey;
  }

  public String getCredDefID() {
    return credDefID;
  }

  public void setCredDefID(String credDefID) {
    this.credDefID = credDefID;
  }

  public String getCredDefIDHash() {
    return credDefIDHash;
  }

  public void setCredDefIDHash(String credDefIDHash) {
    this.credDefIDHash = credDefIDHash;
  }

  public String getCredDefDesc() {
    return credDefDesc;
  }

  public void setCredDefDesc(String credDefDesc) {
    this.credDefDesc = credDefDesc;
  }

  public String getCredDefValue() {
    return credDefValue;
  }

  public void setCredDefValue(String credDefValue) {
    this.credDefValue = credDefValue;
  }

  public String getIssuerDid() {
    return issuerDid;
  }

  public void setIssuerDid(String issuerDid) {
    this.issuerDid = issuerDid;
  }

  public List<ZkpCredDefTbl> getList() {
    // Returns a copy, so callers adding or removing entries do not change the stored list.
    List<ZkpCredDefTbl> list = new ArrayList<>();
    list.addAll(this.list);
    return list;
  }

  public void setList(List<ZkpCredDefTbl> list) {
    // Stores a copy of the caller's list rather than the list itself.
    List<ZkpCredDefTbl> zkpCredTbls = new ArrayList<>();
    zkpCredTbls.addAll(list);
    this.list = zkpCredTbls;
  }

  public boolean isMore() {
    return more;
  }

  public void setMore(boolean more) {
    this.more = more;
  }

  public Long getLastPkey() {
    return lastPkey;
  }

  public void setLastPkey(Long lastPkey) {
    this.lastPkey = lastPkey;
  }

  @Override
  public StateDBObjectConvert<ZkpCredDefTbl> convert() {
    return new StateDBObjectConvert<ZkpCredDefTbl>() {
      @Override
      protected ZkpCredDefTbl getObject(JsonObject jsonObject) {
        ZkpCredDefTbl obj = new ZkpCredDefTbl();
        // Each field is set only when its key is present, so an absent key leaves that field null.
        if (jsonObject.has("p_key")) {
          obj.setpKey(jsonObject.get("p_key").getAsLong());
        }
        if (jsonObject.has("creddef_id")) {
          obj.setCredDefID(jsonObject.get("creddef_id").getAsString());
        }
        if (jsonObject.has("creddef_id_hash")) {
          obj.setCredDefIDHash(jsonObject.get("creddef_id_hash").getAsString());
        }
        if (jsonObject.has("creddef_desc")) {
          obj.setCredDefDesc(jsonObject.get("creddef_desc").getAsString());
        }
        if (jsonObject.has("creddef_value")) {
          obj.setCredDefValue(jsonObject.get("creddef_value").getAsString());
        }

        // The issuer DID has no column of its own; it is parsed out of the creddef_value JSON by
        // getDidfromCredDef.
        obj.setIssuerDid(getDidfromCredDef(jsonObject.get("creddef_value").getAsString()));

        return obj;
      }

      @Override
      protected Long getLastPkey(List<ZkpCredDefTbl> dataList) {
        // The cursor is the p_key of the last row in list order, and an empty page yields 0.
        if (dataList.isEmpty()) {
          return 0L;
        }
        return dataList.get(dataList.size() - 1).getpKey();
      }

    };
  }

  // Drops three of the schemaId segments (counted from the end) and joins the rest with ':'.
  private String getDidfromCredDef(String creddef_value) {
    String result = "";
    Gson gson = new Gson();
    Map<String, String> map = gson.fromJson(creddef_value, Map.class);
    String[] tempDID = map.get("schemaId").split(":");
    ArrayList<String> tempList = new ArrayList<>(Arrays.asList(tempDID));
    // For n segments, each remove at index n-3 shifts the rest left, so the three calls drop
    // original segments n-3, n-2 and n-1; "a:b:c:d:e:f" keeps only "a", "b" and "c". At least four
    // segments are needed to leave anything.
    tempList.remove(tempDID.length - 3);
    tempList.remove(tempDID.length - 3);
    tempList.remove(tempDID.length - 3);
    StringBuilder sb = new StringBuilder();
    for (String string : tempList) {
      sb.append(string);
      sb.append(":");
    }
    // Strips the separator appended after the last segment, turning "a:b:c:" into "a:b:c".
    sb.deleteCharAt(sb.lastIndexOf(":"));
    result = sb.toString();
    return result;
  }

}
