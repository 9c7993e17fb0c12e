package com.dalleria.omnione.core.zkp.revoc.utils;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.RevocationRegistry;
import lombok.Getter;

/**
 * A holder's revocation state: its witness against the registry at a point in time.
 */
@Getter
public class RevocationState extends ZkpObject {
    private Witness witness;
    private RevocationRegistry revReg;
    private String id;
    private String revDefId;
    private String timestamp;

    /**
     * Every part is stored as given. Nothing here checks that the witness belongs to revReg.
     */
    public RevocationState(Witness witness, RevocationRegistry revReg, String id, String revDefId, String timestamp) {
        this.witness = witness;
        this.revReg = revReg;
        this.id = id;
        this.revDefId = revDefId;
        this.timestamp = timestamp;
    }
}
