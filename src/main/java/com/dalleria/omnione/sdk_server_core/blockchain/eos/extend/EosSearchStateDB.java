/*
 * Builds the request body for EOS table-row queries and exposes it as JSON through getSearchJson,
 * which EosApiManager posts to the node. Each constructor picks a request shape: a single
 * primary-key position, a position on a secondary index, a secondary-index lower bound with a
 * derived upper bound, an explicit bound range with a limit, or just a table and index position.
 * Constructors taking a StateDBObjectConvert pass it to SearchStateDB so returned rows can be
 * mapped; the others rely on the superclass's no-argument constructor.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend;

import com.google.gson.GsonBuilder;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableRequest;
import com.dalleria.omnione.core.eoscommander.data.remote.model.api.GetTableSubIndexRequest;
import com.dalleria.omnione.sdk_server_core.OmniVersion;
import com.dalleria.omnione.sdk_server_core.blockchain.common.SearchStateDB;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;

import java.math.BigInteger;

public class EosSearchStateDB extends SearchStateDB {
  private GetTableRequest request;

  public EosSearchStateDB(StateDBObjectConvert<?> convert, String _code, String _scope, String _table, Long _position) {
    super(convert);
    // Bounds run from position to position + 1 with limit 1, so at most one row comes back; both
    // bounds are written as unsigned 64-bit decimal strings.
    request = new GetTableRequest(_code, _scope, _table, null, asUnsignedDecimalString(_position), asUnsignedDecimalString(_position + 1), 1);
  }
  
  public EosSearchStateDB(String _code, String _scope, String _table, Long _position) {
    request = new GetTableRequest(_code, _scope, _table, null, asUnsignedDecimalString(_position), asUnsignedDecimalString(_position + 1), 1);
  }

  public EosSearchStateDB(StateDBObjectConvert<?> convert, String _code, String _scope, String _table, Long _position, String _keyType, int _indexPosition) {
    super(convert);
    // Same bounds on a secondary index chosen by index position and key type, but with limit 20,
    // so up to 20 rows can come back.
    request = new GetTableSubIndexRequest(_code, _scope, _table, null, asUnsignedDecimalString(_position), asUnsignedDecimalString(_position + 1), 20);
    ((GetTableSubIndexRequest)request).setIndex_position(_indexPosition);
    ((GetTableSubIndexRequest)request).setKey_type(_keyType);
  }
  public EosSearchStateDB(String _code, String _scope, String _table, Long _position, String _keyType, int _indexPosition) {
    request = new GetTableSubIndexRequest(_code, _scope, _table, null, asUnsignedDecimalString(_position), asUnsignedDecimalString(_position + 1), 20);
    ((GetTableSubIndexRequest)request).setIndex_position(_indexPosition);
    ((GetTableSubIndexRequest)request).setKey_type(_keyType);
  }


  public EosSearchStateDB(StateDBObjectConvert<?> convert, String _code, String _scope, String _table, String _lowerBound, String _keyType, int _indexPosition) {
    super(convert);
    // Only for one decoded key type is the lower bound read as hex and a decoded amount added to
    // form a distinct upper bound; any other key type queries with equal lower and upper bounds.
    if(_keyType.equals(EosErrorMapper.decryptString(""))) {
      BigInteger bi = new BigInteger(_lowerBound, 16).add(new BigInteger(OmniVersion.decodeString("")));
      // BigInteger.toString(16) drops leading zeros, so a lower bound such as "000a" whose sum
      // prints as "b" comes back one character wide and needs three pad strings to match; if the
      // sum carries into a wider value, the loop runs zero times.
      String upperBound = bi.toString(16);
      
      int length;
      // pad the upper bound to the width of the lower bound
      if ((length = upperBound.length()) != _lowerBound.length()) {

        for (int pos = 0; pos < _lowerBound.length() - length; pos++) {
          upperBound = EosErrorMapper.decryptString("") + upperBound;
        }
      }
      
      // Limit 1000 caps how many rows one range query returns.
      request = new GetTableSubIndexRequest(_code, _scope, _table, null, _lowerBound, upperBound, 1000);
    } else {
      request = new GetTableSubIndexRequest(_code, _scope, _table, null, _lowerBound, _lowerBound, 1000);
    }
      
    ((GetTableSubIndexRequest)request).setIndex_position(_indexPosition);
    ((GetTableSubIndexRequest)request).setKey_type(_keyType);

  }
  

  
  public EosSearchStateDB(StateDBObjectConvert<?> convert, String _code, String _scope, String _table, String _lowerBound, String _upperBound, String _limit, int _indexPosition) {
    super(convert);
    // _limit must parse as an int, or the constructor throws NumberFormatException.
    request = new GetTableRequest(_code, _scope, _table, null, _lowerBound, _upperBound, Integer.parseInt(_limit));
  }
  
  public EosSearchStateDB(String _code, String _scope, String _table, String _lowerBound, String _upperBound, String _limit, int _indexPosition) {
    request = new GetTableRequest(_code, _scope, _table, null, _lowerBound, _upperBound, Integer.parseInt(_limit));
  }
  
  public EosSearchStateDB(String _code, String _scope, String _table, int _indexPosition) {
    request = new GetTableRequest(_code, _scope, _table, _indexPosition);
  }

  /**
   * Equals 2^64, the span added to map a negative long onto its unsigned value.
   */
  private static final BigInteger UINT64_SPAN = BigInteger.ONE.shiftLeft(64);
  
  public String asUnsignedDecimalString(long value) {
      // Example: -1 becomes 18446744073709551615; with _position at Long.MAX_VALUE, _position + 1
      // wraps to Long.MIN_VALUE and prints as 9223372036854775808, still one above the lower
      // bound.
      BigInteger result = BigInteger.valueOf(value);
      if (result.signum() < 0) {
          result = result.add(UINT64_SPAN);

      }
      return result.toString();
  }

  @Override
  public String getSearchJson() {
    // A new Gson is built on each call; serializeNulls writes null-valued fields as JSON null
    // instead of dropping them, only fields marked @Expose are written, and types the
    // GsonEosTypeAdapterFactory covers are handled by its adapters.
    return new GsonBuilder()
        .registerTypeAdapterFactory(new GsonEosTypeAdapterFactory())
        .serializeNulls()
        .excludeFieldsWithoutExposeAnnotation()
        .create()
        .toJson(request);
  }
}
