package com.dalleria.omnione.sdk_server_core.blockchain.convert;

import com.google.gson.annotations.SerializedName;
import com.dalleria.omnione.core.data.did.DIDs;
import com.dalleria.omnione.core.eoscommander.crypto.util.HexUtils;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosByteReader;
import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;
import com.dalleria.omnione.sdk_server_core.blockchain.common.StateDBObjectConvert;
import com.dalleria.omnione.sdk_server_core.data.eos.TypeEosDidDocument;
import lombok.Getter;

/**
 * A row of the DID document table (diddoc): the DID, its hash (index 2) and the document as the hex
 * of its packed form (TypeEosDidDocument).
 */
@Getter
public class DidTbl extends RowTbl {
  @SerializedName("did")
  private String did;
  @SerializedName("did_hash")
  private String didHash;
  @SerializedName("did_document")
  private String didDocumentHex;

  /** @return the document unpacked from the row */
  public DIDs getDidDocument() {
    // Uses TypeEosDidDocument and the DIDs of core.data.did. DidMulTbl uses TypeEosDidDocumentMul
    // and the v2 DIDs.
    TypeEosDidDocument document = new TypeEosDidDocument();
    try {
      // The hex is unpacked again on each call, so every call returns a new document.
      document.unpack(new EosByteReader(HexUtils.toBytes(didDocumentHex)));
    } catch (EosType.InsufficientBytesException e) {
      // Data that ends early becomes an unchecked IllegalStateException that keeps the original
      // cause.
      throw new IllegalStateException("did_document of the row is cut short", e);
    }
    return document.getDidDocument();
  }

  @Override
  public StateDBObjectConvert<DidTbl> convert() {
    return converter(DidTbl.class);
  }
}
