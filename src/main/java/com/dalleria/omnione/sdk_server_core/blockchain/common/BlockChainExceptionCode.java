package com.dalleria.omnione.sdk_server_core.blockchain.common;

/**
 * Result codes of the chain calls.
 */
public enum BlockChainExceptionCode {
  CODE_SUCCESS(0, "success"),
  CODE_100000(100000, "blockchain error"),
  CODE_100002(100002, "DID not found"),
  CODE_100006(100006, "account already exists"),
  CODE_100100(100100, "I/O error with the blockchain node"),
  CODE_100200(100200, "internal error");

  private final int code;
  private final String msg;

  BlockChainExceptionCode(int code, String msg) {
    this.code = code;
    this.msg = msg;
  }

  public int getCode() {
    return code;
  }

  public String getMsg() {
    return msg;
  }

  /**
   * @return the code with this number; CODE_100000 for any number that is not one of these codes
   */
  public static BlockChainExceptionCode valueOf(int code) {
    for (BlockChainExceptionCode c : values()) {
      if (c.code == code) {
        return c;
      }
    }
    // Unknown numbers map to the general error. For example, valueOf(123).getCode() returns
    // 100000.
    return CODE_100000;
  }
}
