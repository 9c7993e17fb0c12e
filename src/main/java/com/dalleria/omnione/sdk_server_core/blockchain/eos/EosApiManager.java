/*
 * Talks to an EOS node's chain API over HTTP for the shared ApiManager base: table-row reads,
 * table-by-scope counts, and the factory hooks that build smart-contract wrappers and contract
 * data. Both queries follow one route: build the request body, send it either through the failover
 * URL list or to the single configured URL plus the API sub-path, turn any HttpException into a
 * BlockChainException through EosErrorMapper, then parse the reply. Row reads hand the raw rows
 * array to the converter held by the EosSearchStateDB, so the search object decides what each row
 * becomes.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.eos;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeRequest;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableByScopeResponse;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.core.util.json.GsonWrapper;
import com.dalleria.omnione.sdk_server_core.codec.StringCodec;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ApiManager;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.SmartContract;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBResultDatas;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosErrorMapper;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosSearchStateDB;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosSmartContract;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosTypeContractData;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosApiOptions;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.etc.EosChainApi;

import java.util.LinkedHashMap;
import java.util.LinkedList;

public class EosApiManager extends ApiManager<EosApiOptions, EosTypeContractData, EosSearchStateDB> {

  public EosApiManager() {
    // Each manager gets its own fresh EosApiOptions for the base class.
    super(new EosApiOptions());
  }
  
  @Override
  public StateDBResultDatas<?> findStatDBDatas(ServerInfo serverInfo, EosSearchStateDB eosSearchStateDB)
      throws BlockChainException {

    HttpClient httpClient = new HttpClient();
    String response;
    // With failover on, the client receives the URL list and the sub-path separately and chooses
    // the node itself; otherwise the sub-path is appended to the one configured URL.
    if (serverInfo.useHttpclientFailover) {
      try {
        response = httpClient.send(serverInfo.gerUrls(),
            EosChainApi.GET_TABLE_ROWS.getSubUrl(), eosSearchStateDB.getSearchJson());
      } catch (HttpException he) {
        he.printStackTrace();
        throw EosErrorMapper.toBlockChainException(he);
      }
    } else {
      try {
        response = httpClient.send(serverInfo.getUrl() + EosChainApi.GET_TABLE_ROWS.getSubUrl(),
            eosSearchStateDB.getSearchJson());
      } catch (HttpException he) {
        he.printStackTrace();
        throw EosErrorMapper.toBlockChainException(he);
      }
    }

    // Expects the reply to be a JSON object carrying the rows array and a boolean, both read under
    // key names produced by StringCodec.decodeString.
    JsonObject json = new JsonParser().parse(response).getAsJsonObject();
    JsonArray rows = json.getAsJsonArray(StringCodec.decodeString(""));
    boolean more = json.get(StringCodec.decodeString("")).getAsBoolean();
    
    // The search object's converter maps the rows, and the boolean from the node is then copied
    // onto the result through setMore.
    StateDBResultDatas result = eosSearchStateDB.getStatDBObjectConvert(rows);
    result.setMore(more);
    
    return result;
  }
  
  @Override
  protected SmartContract<EosTypeContractData> getSmartContractInner(ServerInfo serverInfo, LinkedHashMap<String, Object> chainParams, Key key, EosTypeContractData contractData) throws BlockChainException {
    // Single-action form: one parameter map and one contract data object.
    return new EosSmartContract(serverInfo, chainParams, key, contractData);
  }
  
  @Override
  protected SmartContract<EosTypeContractData> getSmartContractInner(ServerInfo serverInfo,
      LinkedList<LinkedHashMap<String, Object>> chainParams, Key key, LinkedList<EosTypeContractData> contractDataList)
      throws BlockChainException {
    // Batch form: a list of parameter maps and a list of contract data handed together to one
    // EosSmartContract.
    return new EosSmartContract(serverInfo, chainParams, key, contractDataList);
  }

  @Override
  protected EosTypeContractData genTypeContractData(Object... data) throws BlockChainException {
    // Needs at least three arguments, each a String, in the order EosTypeContractData's
    // constructor takes them; a shorter array or another type throws at the index or the cast.
    return new EosTypeContractData((String)data[0], (String)data[1], (String)data[2]);
  }
  
  @Override
  public GetTableByScopeResponse findStatDBTableCount(ServerInfo serverInfo, GetTableByScopeRequest tableByScopeRequest) throws BlockChainException {

    HttpClient httpClient = new HttpClient();
    GsonWrapper gson = new GsonWrapper();
    // Unlike row reads, the request object is serialized here with GsonWrapper and the reply is
    // deserialized straight into GetTableByScopeResponse with no converter step.
    String stringRequest = gson.toJson(tableByScopeRequest);
    String response;
    if (serverInfo.useHttpclientFailover) {
      try {
        response = httpClient.send(serverInfo.gerUrls(), EosChainApi.GET_TABLE_BY_SCOPE.getSubUrl(),
            stringRequest);
      } catch (HttpException he) {
        throw EosErrorMapper.toBlockChainException(he);
      }
    } else {
      try {
        response = httpClient.send(serverInfo.getUrl() + EosChainApi.GET_TABLE_BY_SCOPE.getSubUrl(), stringRequest);
      } catch (HttpException he) {
        throw EosErrorMapper.toBlockChainException(he);
      }
    }
    
    return gson.fromJson(response, GetTableByScopeResponse.class);
  }

}
