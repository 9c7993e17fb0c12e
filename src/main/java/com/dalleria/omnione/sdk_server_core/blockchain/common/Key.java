package com.dalleria.omnione.sdk_server_core.blockchain.common;

import com.dalleria.omnione.core.eoscommander.crypto.ec.EosPrivateKey;

import java.util.ArrayList;
import java.util.List;

/**
 * The EOS signing key(s) of the actor of a transaction; every key signs it.
 */
public class Key {
  private final List<EosPrivateKey> privateKeys = new ArrayList<>();

  /** @param eosPrivateKeyTexts private keys in EOS text form (WIF or PVT_K1_/PVT_R1_) */
  public Key(String... eosPrivateKeyTexts) {
    // Passing no texts gives a Key with no private keys. Keys are added in argument order.
    for (String text : eosPrivateKeyTexts) {
      privateKeys.add(new EosPrivateKey(text));
    }
  }

  public List<EosPrivateKey> getPrivateKeys() {
    // Returns the list itself, not a copy, so changes to it change the keys used.
    return privateKeys;
  }
}
