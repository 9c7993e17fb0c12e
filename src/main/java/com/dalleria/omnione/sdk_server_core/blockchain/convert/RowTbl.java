package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;

import java.util.List;

/**
 * A contract table row read from its row object with Gson: members by their snake_case names,
 * the primary key as p_key.
 */
public abstract class RowTbl extends TblObject {
  /**
   * One Gson instance is shared by all converters, since Gson instances can be used across
   * threads.
   */
  private static final Gson GSON = new Gson();

  @SerializedName("p_key")
  private Long pKey;

  public Long getpKey() {
    return pKey;
  }

  /** @return the converter making rows of the given class; the last primary key is that of the last row, 0 for none */
  protected static <T extends RowTbl> StateDBObjectConvert<T> converter(Class<T> type) {
    return new StateDBObjectConvert<T>() {
      @Override
      protected T getObject(JsonObject row) {
        // Row members with no matching field are ignored, and fields with no matching member stay
        // null.
        return GSON.fromJson(row, type);
      }

      @Override
      protected Long getLastPkey(List<T> dataList) {
        // Gives 0 when there are no rows, and null when the last row has no p_key.
        return dataList.isEmpty() ? 0L : dataList.get(dataList.size() - 1).getpKey();
      }
    };
  }
}
