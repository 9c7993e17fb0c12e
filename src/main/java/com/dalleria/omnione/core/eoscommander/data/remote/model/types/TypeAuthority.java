package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import java.util.List;

/**
 * An authority: u32 threshold, then the keys, accounts and waits, each as a vector of packers.
 */
public class TypeAuthority implements EosType.Packer {
    private final int threshold;
    private final List<TypeKeyWeight> keys;
    private final List accounts;
    private final List waits;

    public TypeAuthority(int threshold, List<TypeKeyWeight> keys, List accounts, List waits) {
        this.threshold = threshold;
        this.keys = keys;
        this.accounts = accounts;
        this.waits = waits;
    }

    @Override
    public void pack(EosType.Writer writer) {
        // The order is fixed: threshold, then the key, account and wait vectors, each prefixed by
        // its count.
        writer.putIntLE(threshold);
        // Elements must be packers (or strings), or putCollection throws.
        writer.putCollection(keys);
        writer.putCollection(accounts);
        writer.putCollection(waits);
    }
}
