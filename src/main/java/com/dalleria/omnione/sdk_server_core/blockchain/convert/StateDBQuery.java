package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import com.dalleria.omnione.sdk_server_core.blockchain.ApiFactoryManager;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBResultDatas;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.EosSearchStateDB;
import com.dalleria.omnione.sdk_server_core.data.OmniConstant;

import java.nio.charset.StandardCharsets;

/**
 * Builds one table read of a contract's tables and runs it; the rows come back converted.
 * Checksum indexes hold the SHA-256 of the value; name keys are EOSIO names as u64.
 */
public class StateDBQuery {
  /** EOSIO key type of a checksum256 secondary index. */
  public static final String KEY_TYPE_CHECKSUM256 = "sha256";
  /** EOSIO key type of a u64 secondary index. */
  public static final String KEY_TYPE_U64 = "i64";

  private final ServerInfo serverInfo;
  private final StateDBObjectConvert<?> convert;
  private final String code;
  private final String scope;
  /**
   * Each by* call replaces the search, so query() runs only the most recent one. Before any by*
   * call it is null.
   */
  private EosSearchStateDB search;

  /** Reads the tables of the contract owner account (code = scope = CONTRACT_OWNER_ID). */
  public StateDBQuery(ServerInfo serverInfo, StateDBObjectConvert<?> convert) {
    this(serverInfo, convert, OmniConstant.CONTRACT_OWNER_ID, OmniConstant.CONTRACT_OWNER_ID);
  }

  public StateDBQuery(ServerInfo serverInfo, StateDBObjectConvert<?> convert, String code, String scope) {
    this.serverInfo = serverInfo;
    this.convert = convert;
    this.code = code;
    this.scope = scope;
  }

  /** Rows whose checksum index at indexPosition holds SHA-256(value). */
  public StateDBQuery byCheckSum(String table, int indexPosition, String value) {
    // The index stores hashes, so the plain value is hashed here as UTF-8 hex. Callers pass the
    // raw DID or id, never a hash.
    String hash = Sha256.from(value.getBytes(StandardCharsets.UTF_8)).toString();
    search = new EosSearchStateDB(convert, code, scope, table, hash, KEY_TYPE_CHECKSUM256, indexPosition);
    return this;
  }

  /** The row whose primary key is the name. */
  public StateDBQuery byName(String table, String name) {
    // The primary key is the u64 form of the EOSIO name, so name must follow EOSIO name rules.
    search = new EosSearchStateDB(convert, code, scope, table, TypeName.toLong(name));
    return this;
  }

  /** Rows whose u64 index at indexPosition holds the name. */
  public StateDBQuery byName(String table, int indexPosition, String name) {
    // Same u64 conversion as above, matched against the secondary index at indexPosition instead
    // of the primary key.
    search = new EosSearchStateDB(convert, code, scope, table, TypeName.toLong(name), KEY_TYPE_U64, indexPosition);
    return this;
  }

  /** Rows with primary keys start..end. */
  public StateDBQuery byRange(String table, int start, int end) {
    // The limit is the number of keys in the inclusive range. For example, start 3 and end 7 ask
    // for 5 rows.
    search = new EosSearchStateDB(convert, code, scope, table, String.valueOf(start), String.valueOf(end),
        String.valueOf(end - start + 1), 1);
    return this;
  }

  /** The first limit rows. */
  public StateDBQuery byLimit(String table, int limit) {
    // No bounds are set, so only the limit, sent as text, restricts the read.
    search = new EosSearchStateDB(convert, code, scope, table, null, null, String.valueOf(limit), 1);
    return this;
  }

  /**
   * Sends the current search on each call. The object can be reused for another read after a new
   * by* call.
   */
  public StateDBResultDatas<?> query() throws BlockChainException {
    return ApiFactoryManager.getInstance().findStatDBDatas(serverInfo, search);
  }
}
