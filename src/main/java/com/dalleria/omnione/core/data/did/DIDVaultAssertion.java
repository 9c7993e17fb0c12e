/*
 * Adds a vault to the default assertion. fromJson fills the inherited fields, then parses the text
 * again and keeps only the vault.
 */
package com.dalleria.omnione.core.data.did;

import com.dalleria.omnione.core.util.json.GsonWrapper;

/**
 * A vault DID assertion: a default assertion carrying a vault.
 */
public class DIDVaultAssertion extends DIDDefaultAssertion {
    private Vault vault;

    public DIDVaultAssertion() { }

    @Override
    public void fromJson(String jsonString) {
        super.fromJson(jsonString);
        // Vault's adapter keeps the raw JSON element, so writing the assertion back gives the
        // vault text exactly as it was read.
        this.vault = new GsonWrapper().fromJson(jsonString, DIDVaultAssertion.class).vault;
    }

    public void setVault(Vault vault) {
        this.vault = vault;
    }
}
