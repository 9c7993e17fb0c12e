/*
 * Carries a holder's RevocationState next to the base error code and message. Instances come only
 * from the nested Builder, because the constructor is private.
 */
package com.dalleria.omnione.core.zkp.revoc.sdk.response;

import com.dalleria.omnione.core.zkp.enums.ZkpErrorCode;
import com.dalleria.omnione.core.zkp.revoc.sdk.ZkpResponse;
import com.dalleria.omnione.core.zkp.revoc.utils.RevocationState;
import lombok.Getter;

/**
 * Response carrying a holder's revocation state.
 */
@Getter
public class ZkpCreateWitnessResponse extends ZkpResponse {
    private RevocationState revocationState;

    private ZkpCreateWitnessResponse(Builder builder) {
        super(builder.errorCode, builder.errorMessage);
        this.revocationState = builder.revocationState;
    }

    public static class Builder {
        private final ZkpErrorCode errorCode;
        private final String errorMessage;
        private RevocationState revocationState;

        /**
         * Code and message are final and required up front; revocationState stays null unless
         * setRevocationState is called.
         */
        public Builder(ZkpErrorCode errorCode, String errorMessage) {
            this.errorCode = errorCode;
            this.errorMessage = errorMessage;
        }

        /**
         * Returns the builder itself so the setter can be chained before build().
         */
        public Builder setRevocationState(RevocationState revocationState) {
            this.revocationState = revocationState;
            return this;
        }

        /**
         * Each call makes a new response from the builder's current fields.
         */
        public ZkpCreateWitnessResponse build() {
            return new ZkpCreateWitnessResponse(this);
        }
    }
}
