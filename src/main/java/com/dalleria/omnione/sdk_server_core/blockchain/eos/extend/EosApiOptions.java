package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend;

/**
 * Transaction settings: how long a transaction stays valid, and the permission actors sign with.
 */
public class EosApiOptions {
  /**
   * Seconds added to the head block time to give the transaction expiration, e.g. head time T
   * expires at T + 30.
   */
  private int txExpirationSeconds = 30;
  /**
   * A fresh EosTypeContractData reads this from its own new instance. Changing it on another
   * instance does not change that default.
   */
  private String defaultPermission = "active";

  public EosApiOptions() {
  }

  public int getTxExpirationSeconds() {
    return txExpirationSeconds;
  }

  public void setTxExpirationSeconds(int txExpirationSeconds) {
    this.txExpirationSeconds = txExpirationSeconds;
  }

  public String getDefaultPermission() {
    return defaultPermission;
  }

  public void setDefaultPermission(String defaultPermission) {
    this.defaultPermission = defaultPermission;
  }
}
