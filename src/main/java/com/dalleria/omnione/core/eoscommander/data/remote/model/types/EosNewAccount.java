package com.dalleria.omnione.core.eoscommander.data.remote.model.types;

import java.util.Collections;

/**
 * Data of the system newaccount action: creator, name, then the owner and the active authority,
 * each one key of weight 1 with threshold 1.
 */
public class EosNewAccount implements EosType.Packer {
    private final TypeName creator;
    private final TypeName name;
    private final TypeAuthority owner;
    private final TypeAuthority active;

    public EosNewAccount(String creator, String name, TypePublicKey owner, TypePublicKey active) {
        this.creator = new TypeName(creator);
        this.name = new TypeName(name);
        this.owner = authority(owner);
        this.active = authority(active);
    }

    private static TypeAuthority authority(TypePublicKey key) {
        // One key of weight 1 against threshold 1, so that key alone satisfies the authority;
        // accounts and waits pack as zero counts.
        return new TypeAuthority(1, Collections.singletonList(new TypeKeyWeight(key, (short) 1)),
                Collections.emptyList(), Collections.emptyList());
    }

    @Override
    public void pack(EosType.Writer writer) {
        creator.pack(writer);
        name.pack(writer);
        owner.pack(writer);
        active.pack(writer);
    }
}
