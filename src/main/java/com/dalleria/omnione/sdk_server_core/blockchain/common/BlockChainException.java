package com.dalleria.omnione.sdk_server_core.blockchain.common;

import com.dalleria.omnione.core.exception.IWCommonException;
import com.dalleria.omnione.sdk_server_core.data.IWApiErrorEnum;

/**
 * A failed chain call or server API check: code, message, and the cause's message as reason.
 */
public class BlockChainException extends IWCommonException {
  private final String errorReason;

  public BlockChainException(BlockChainExceptionCode code) {
    this(code.getCode(), code.getMsg());
  }

  public BlockChainException(BlockChainExceptionCode code, String msg) {
    // A null message falls back to the message of the code.
    this(code.getCode(), msg != null ? msg : code.getMsg());
  }

  public BlockChainException(BlockChainExceptionCode code, String msg, Throwable cause) {
    super(code.getCode(), msg != null ? msg : code.getMsg(), cause);
    // Even with a cause, this is null when the cause has no message.
    this.errorReason = cause != null ? cause.getMessage() : null;
  }

  /**
   * This constructor takes no cause, so getErrorReason() returns null.
   */
  public BlockChainException(int code, String msg) {
    super(code, msg);
    this.errorReason = null;
  }

  public BlockChainException(IWApiErrorEnum error) {
    this(error.getCode(), error.getMsg());
  }

  /** @return the cause's message, or null when no cause was given */
  public String getErrorReason() {
    return errorReason;
  }
}
