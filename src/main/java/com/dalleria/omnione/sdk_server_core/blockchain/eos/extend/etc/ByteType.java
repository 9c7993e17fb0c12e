package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend.etc;

import com.dalleria.omnione.core.eoscommander.data.remote.model.types.EosType;

/**
 * Raw bytes written into action data as they are (e.g. one byte for a bool).
 */
public class ByteType implements EosType.Packer {
  private final byte[] bytes;

  /**
   * Keeps the array itself. Later changes to it change what is packed.
   */
  public ByteType(byte[] bytes) {
    this.bytes = bytes;
  }

  @Override
  public void pack(EosType.Writer writer) {
    // No length prefix, so the size must come from the field type the contract expects.
    writer.putBytes(bytes);
  }
}
