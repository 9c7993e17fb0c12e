/*
 * Sends one signed EOSIO transaction. send asks the node for chain info, packTransaction lays out
 * the header and actions in EOSIO binary form, and packData serializes each action's parameters.
 * The chain id, the packed transaction and trailing zero bytes are then hashed, signed and pushed.
 * The i-th parameter map goes with the i-th contract data entry, so both lists must line up. Every
 * node request goes through call, which also turns HTTP failures into BlockChainException.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.dalleria.omnione.core.eoscommander.crypto.digest.Sha256;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcDsa;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EcSignature;
import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteWriter;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.TypeName;
import com.dalleria.omnione.core.util.http.HttpClient;
import com.dalleria.omnione.core.util.http.HttpException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainException;
import com.dalleria.omnione.sdk_server_core.blockchain.common.BlockChainExceptionCode;
import com.dalleria.omnione.sdk_server_core.blockchain.common.Key;
import com.dalleria.omnione.sdk_server_core.blockchain.common.ServerInfo;
import com.dalleria.omnione.sdk_server_core.blockchain.common.SmartContract;
import com.dalleria.omnione.sdk_server_core.blockchain.common.TxResponse;
import com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.etc.EosChainApi;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * One EOSIO transaction: builds it from the head block the node reports, packs one action per
 * (parameters, contract data) pair, signs it with every key of the actor and pushes it.
 * Action data is the parameter values in insertion order; the parameter names are not sent.
 */
public class EosSmartContract extends SmartContract<EosTypeContractData> {
  private final ServerInfo serverInfo;
  private final Key key;
  /**
   * Parallel to contractDataList: entry i holds the arguments of action i. It needs at least as
   * many entries as contractDataList, or packTransaction throws IndexOutOfBoundsException on
   * get(i).
   */
  private final List<LinkedHashMap<String, Object>> chainParams;
  private final List<EosTypeContractData> contractDataList;
  /**
   * This is never exposed or changed, so the expiration is always the default 30 seconds past the
   * head block time.
   */
  private final EosApiOptions options = new EosApiOptions();

  public EosSmartContract(ServerInfo serverInfo, LinkedHashMap<String, Object> chainParams, Key key,
      EosTypeContractData contractData) {
    // Wraps the single map and contract data in one-element lists, giving a transaction with
    // exactly one action.
    this(serverInfo, new LinkedList<>(Arrays.asList(chainParams)), key, new LinkedList<>(Arrays.asList(contractData)));
  }

  public EosSmartContract(ServerInfo serverInfo, LinkedList<LinkedHashMap<String, Object>> chainParams, Key key,
      LinkedList<EosTypeContractData> contractDataList) {
    this.serverInfo = serverInfo;
    this.chainParams = chainParams;
    this.key = key;
    this.contractDataList = contractDataList;
  }

  @Override
  public TxResponse send() throws BlockChainException {
    // The node's current head block anchors the transaction: its time sets the expiration, and its
    // number and id become the reference block fields.
    JsonObject info = JsonParser.parseString(call(EosChainApi.GET_INFO, "{}")).getAsJsonObject();
    byte[] chainId = HexUtils.toBytes(info.get("chain_id").getAsString());
    long headBlockNum = info.get("head_block_num").getAsLong();
    byte[] headBlockId = HexUtils.toBytes(info.get("head_block_id").getAsString());
    // head_block_time carries no zone, so it is parsed as a local date-time and read as UTC to get
    // epoch seconds.
    long headTime = LocalDateTime.parse(info.get("head_block_time").getAsString()).toEpochSecond(ZoneOffset.UTC);

    // With the default options, a head time of 1000 epoch seconds gives an expiration of 1030.
    byte[] packedTrx = packTransaction(headTime + options.getTxExpirationSeconds(), headBlockNum, headBlockId);

    EosByteWriter digestSource = new EosByteWriter();
    digestSource.putBytes(chainId);
    digestSource.putBytes(packedTrx);
    // The EOSIO signing digest is SHA-256 over the chain id, the packed transaction and 32 zero
    // bytes, which take the place of the context-free data hash when there is none, as here.
    digestSource.putBytes(new byte[32]);
    byte[] digest = Sha256.from(digestSource.toBytes()).getBytes();

    JsonArray signatures = new JsonArray();
    // Adds one signature per private key of the actor's Key, all over the same digest and in key
    // order.
    for (EosPrivateKey privateKey : key.getPrivateKeys()) {
      signatures.add(new EcSignature(EcDsa.sign(digest, privateKey), privateKey.getCurveParam()).toString());
    }

    JsonObject request = new JsonObject();
    request.add("signatures", signatures);
    // The packed_trx hex is sent uncompressed with empty context-free data, which matches the zero
    // bytes in the digest.
    request.addProperty("compression", "none");
    request.addProperty("packed_context_free_data", "");
    request.addProperty("packed_trx", HexUtils.toHex(packedTrx));
    String requestJson = request.toString();
    // The request JSON is kept in the response together with the node's reply body.
    return new TxResponse(requestJson, call(EosChainApi.PUSH_TRANSACTION, requestJson));
  }

  /** Header (expiration, reference block, no limits, no delay), no context-free actions, the actions, no extensions. */
  private byte[] packTransaction(long expiration, long headBlockNum, byte[] headBlockId) throws BlockChainException {
    EosByteWriter writer = new EosByteWriter();
    // Expiration is written as 32-bit little-endian seconds.
    writer.putIntLE((int) expiration);
    // ref_block_num is the low 16 bits of the head block number, e.g. 70000 & 0xFFFF = 4464.
    writer.putShortLE((short) (headBlockNum & 0xFFFF));
    // ref_block_prefix is bytes 8 to 11 of the head block id.
    writer.putBytes(Arrays.copyOfRange(headBlockId, 8, 12));
    // Writes max_net_usage_words 0, max_cpu_usage_ms 0 and delay_sec 0, then a count of zero
    // context-free actions.
    writer.putVariableUInt(0);
    writer.putByte((byte) 0);
    writer.putVariableUInt(0);
    writer.putVariableUInt(0);
    writer.putVariableUInt(contractDataList.size());
    for (int i = 0; i < contractDataList.size(); i++) {
      EosTypeContractData contractData = contractDataList.get(i);
      new TypeName(contractData.getContract()).pack(writer);
      new TypeName(contractData.getAction()).pack(writer);
      // Each action carries exactly one authorization: the actor with the contract data's
      // permission.
      writer.putVariableUInt(1);
      new TypeName(contractData.getActor()).pack(writer);
      new TypeName(contractData.getPermission()).pack(writer);
      byte[] data = packData(chainParams.get(i));
      // Action data goes in as an EOSIO bytes field: its length as a varuint, then the bytes.
      writer.putVariableUInt(data.length);
      writer.putBytes(data);
    }
    // A count of zero transaction extensions ends the transaction.
    writer.putVariableUInt(0);
    return writer.toBytes();
  }

  /**
   * Values are laid end to end with no names, and the node reads them in the action's ABI field
   * order, so the map's insertion order must match that order.
   */
  private static byte[] packData(LinkedHashMap<String, Object> params) throws BlockChainException {
    EosByteWriter writer = new EosByteWriter();
    for (Object value : params.values()) {
      // Packer values, such as ByteType, write their own binary form.
      if (value instanceof EosType.Packer) {
        ((EosType.Packer) value).pack(writer);
      } else if (value instanceof String) {
        writer.putString((String) value);
      } else {
        // Any other type, null included (e.g. an Integer), aborts the whole send with CODE_100000
        // before the transaction is pushed.
        throw new BlockChainException(BlockChainExceptionCode.CODE_100000,
            "cannot pack an action parameter of type " + (value == null ? "null" : value.getClass().getName()));
      }
    }
    return writer.toBytes();
  }

  /**
   * Opens a new HttpClient for each request.
   */
  private String call(EosChainApi api, String body) throws BlockChainException {
    HttpClient httpClient = new HttpClient();
    try {
      // With failover on, the URL list and the path go to the client separately; otherwise the
      // single URL and the path are concatenated.
      if (serverInfo.useHttpclientFailover) {
        return httpClient.send(serverInfo.gerUrls(), api.getSubUrl(), body);
      }
      return httpClient.send(serverInfo.getUrl() + api.getSubUrl(), body);
    } catch (HttpException he) {
      // HTTP errors are mapped here, so the network steps of send surface only
      // BlockChainException.
      throw EosErrorMapper.toBlockChainException(he);
    }
  }
}
