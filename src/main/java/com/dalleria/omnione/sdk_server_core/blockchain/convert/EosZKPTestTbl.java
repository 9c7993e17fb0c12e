/*
 * Builds a converter that matches row members by name suffix instead of fixed names, so any prefix
 * works.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;

import java.util.List;
import java.util.Map;

/**
 * Converter of the ZKP table rows, shaped as the credential-definition rows
 * (p_key, &lt;x&gt;_id, &lt;x&gt;_id_hash, &lt;x&gt;_desc, &lt;x&gt;_value): key = the _id member, value = the _value member.
 */
public class EosZKPTestTbl extends TblObject {

  @Override
  public StateDBObjectConvert<ZKPTestTbl> convert() {
    return new StateDBObjectConvert<ZKPTestTbl>() {
      @Override
      protected ZKPTestTbl getObject(JsonObject row) {
        String key = null;
        String value = null;
        // Every member is checked, and the last one ending in _id or _value wins. Example:
        // {p_key:5, cd_id:"a", cd_id_hash:"h", cd_value:"v"} gives key a and value v, because
        // cd_id_hash ends in _hash, not _id.
        for (Map.Entry<String, JsonElement> member : row.entrySet()) {
          if (member.getKey().endsWith("_id")) {
            key = member.getValue().getAsString();
          } else if (member.getKey().endsWith("_value")) {
            value = member.getValue().getAsString();
          }
        }
        // A row without p_key gets a null primary key.
        return new ZKPTestTbl(row.has("p_key") ? row.get("p_key").getAsLong() : null, key, value);
      }

      @Override
      protected Long getLastPkey(List<ZKPTestTbl> dataList) {
        // Returns 0 for an empty read, otherwise the last row's key, which is null if that row
        // lacked p_key.
        return dataList.isEmpty() ? 0L : dataList.get(dataList.size() - 1).getPKey();
      }
    };
  }
}
