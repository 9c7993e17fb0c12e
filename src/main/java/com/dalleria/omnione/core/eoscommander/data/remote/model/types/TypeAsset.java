package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

/**
 * An asset: int64 amount in the symbol's smallest unit, then the symbol.
 */
public class TypeAsset implements EosType.Packer {
    private final long amount;
    private final TypeSymbol symbol;

    public TypeAsset(long amount, TypeSymbol symbol) {
        this.amount = amount;
        this.symbol = symbol;
    }

    @Override
    public void pack(EosType.Writer writer) {
        // Amount in smallest units: 1.0000 at precision 4 is 10000.
        writer.putLongLE(amount);
        symbol.pack(writer);
    }
}
