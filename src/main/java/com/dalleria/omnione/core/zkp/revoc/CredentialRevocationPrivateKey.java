/*
 * Holds the two secret scalars x and sk of the issuer's revocation key, both elements of the BN254
 * group order field, with Lombok getters.
 */
package com.dalleria.omnione.core.zkp.revoc;

import com.dalleria.omnione.core.zkp.data.ZkpObject;
import com.dalleria.omnione.core.zkp.revoc.data.GroupOrderElement;
import lombok.Getter;

@Getter
public class CredentialRevocationPrivateKey extends ZkpObject {
    private GroupOrderElement x;
    private GroupOrderElement sk;

    public CredentialRevocationPrivateKey(GroupOrderElement x, GroupOrderElement sk) {
        this.x = x;
        this.sk = sk;
    }
}
