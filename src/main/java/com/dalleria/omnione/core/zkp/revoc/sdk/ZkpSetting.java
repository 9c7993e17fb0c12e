package com.dalleria.omnione.core.zkp.revoc.sdk;

import com.dalleria.omnione.core.zkp.revoc.enums.IssuanceType;
import lombok.Getter;
import lombok.Setter;

/**
 * Process-wide ZKP settings. Issuer, holder and verifier read them at every step, so every party must set them alike.
 */
@Getter
@Setter
public class ZkpSetting {
    /**
     * Built eagerly, once per class loader, so every caller shares this one instance.
     */
    private static final ZkpSetting INSTANCE = new ZkpSetting();

    /**
     * Defaults: no revocation, 100 credentials per registry, issuance by default, tails under
     * "tails".
     */
    private boolean supportedRevocation = false;
    private int maxCredNumber = 100;
    private IssuanceType issuanceType = IssuanceType.ISSUANCE_BY_DEFAULT;
    private String tailsDirectory = "tails";

    private ZkpSetting() {
    }

    public static ZkpSetting getInstance() {
        return INSTANCE;
    }
}
