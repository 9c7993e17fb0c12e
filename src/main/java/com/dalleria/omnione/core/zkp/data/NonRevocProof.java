/*
 * Pairs the X list and the C list of a non-revocation proof. Both are set by the constructor and
 * can only be read through getters.
 */
package com.dalleria.omnione.core.zkp.data;

import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofCList;
import com.dalleria.omnione.core.zkp.revoc.data.NonRevocProofXList;
import lombok.Getter;

@Getter
public class NonRevocProof extends ZkpObject {
    private NonRevocProofXList xList;
    private NonRevocProofCList cList;

    public NonRevocProof(NonRevocProofXList xList, NonRevocProofCList cList) {
        this.xList = xList;
        this.cList = cList;
    }
}
