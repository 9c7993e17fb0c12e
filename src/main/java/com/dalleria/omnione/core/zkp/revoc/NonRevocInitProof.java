package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofCList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofTauList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofXList;
import lombok.AccessLevel;
import lombok.Getter;

/**
 * The prover's non-revocation proof before the challenge: the secret x values (cListParams), the
 * random x~ values (tauListParams), the commitments and the tau values.
 */
@Getter
public class NonRevocInitProof extends ZkpObject {
    // getters written by hand as getcListParams / getcList
    @Getter(AccessLevel.NONE)
    private NonRevocProofXList cListParams;
    private NonRevocProofXList tauListParams;
    @Getter(AccessLevel.NONE)
    private NonRevocProofCList cList;
    private NonRevocProofTauList tauList;

    /**
     * Both scalar lists have the type NonRevocProofXList, so swapping the first two arguments
     * compiles without error. Keep the secret x values first and the random x~ values second; the
     * commitments and tau values follow in that order.
     */
    public NonRevocInitProof(NonRevocProofXList cListParams, NonRevocProofXList tauListParams, NonRevocProofCList cList,
                             NonRevocProofTauList tauList) {
        this.cListParams = cListParams;
        this.tauListParams = tauListParams;
        this.cList = cList;
        this.tauList = tauList;
    }

    public NonRevocProofXList getcListParams() {
        return cListParams;
    }

    public NonRevocProofCList getcList() {
        return cList;
    }
}
