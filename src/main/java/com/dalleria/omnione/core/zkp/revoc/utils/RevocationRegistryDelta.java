package com.dalleria.omnione.core.zkp.revoc.utils;

import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import lombok.Getter;

import java.util.Set;

/**
 * The state of a revocation registry a witness is built for: its accumulators and the issued and revoked indexes.
 */
@Getter
public class RevocationRegistryDelta {
    private RevocationRegistry prevAccum;
    private RevocationRegistry accum;
    private Set<Integer> issued;
    private Set<Integer> revoked;

    private RevocationRegistryDelta(RevocationRegistry prevAccum, RevocationRegistry accum, Set<Integer> issued, Set<Integer> revoked) {
        this.prevAccum = prevAccum;
        this.accum = accum;
        this.issued = issued;
        this.revoked = revoked;
    }

    /**
     * The sets are stored as given, not copied, so later changes to them show through the delta.
     */
    public static RevocationRegistryDelta fromParts(RevocationRegistry prevAccum, RevocationRegistry accum,
                                                    Set<Integer> issued, Set<Integer> revoked) {
        return new RevocationRegistryDelta(prevAccum, accum, issued, revoked);
    }
}
