/*
 * Names one action for EosSmartContract; each string is packed as an EOSIO name, so it must follow
 * EOSIO name rules.
 */
package com.dalleria.omnione.sdk_server_core.blockchain.eos.extend;

/**
 * Who calls which action of which contract, and with which permission of the actor.
 */
public class EosTypeContractData {
  private String actor;
  private String contract;
  private String action;
  private String permission;

  public EosTypeContractData(String actor, String contract, String action) {
    this.actor = actor;
    this.contract = contract;
    this.action = action;
    // Defaults to the "active" permission of a fresh EosApiOptions; setPermission overrides it,
    // and the value counts only if set before the transaction is packed.
    this.permission = new EosApiOptions().getDefaultPermission();
  }

  public String getActor() {
    return actor;
  }

  public String getContract() {
    return contract;
  }

  public String getAction() {
    return action;
  }

  public String getPermission() {
    return permission;
  }

  public void setPermission(String permission) {
    this.permission = permission;
  }
}
