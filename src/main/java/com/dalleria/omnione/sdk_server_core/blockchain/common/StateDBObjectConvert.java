package com.dalleria.omnione.sdk_server_core.blockchain.common;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the row objects of a table read into row objects of type T.
 */
public abstract class StateDBObjectConvert<T> {

  protected abstract T getObject(JsonObject row);

  protected abstract Long getLastPkey(List<T> dataList);

  public StateDBResultDatas<T> convert(JsonArray rows) {
    List<T> list = new ArrayList<>();
    for (JsonElement row : rows) {
      // Each element must be a JSON object, because Gson's getAsJsonObject throws
      // IllegalStateException otherwise.
      list.add(getObject(row.getAsJsonObject()));
    }
    // The more flag is left false here, and the caller sets it.
    return new StateDBResultDatas<>(list, getLastPkey(list));
  }
}
