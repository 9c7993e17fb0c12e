package com.dalleria.omnione.core.data.iw;

import com.dalleria.omnione.core.data.IWObject;
import com.dalleria.omnione.core.util.TimeUtil;
import com.dalleria.omnione.core.util.json.GsonWrapper;

import java.util.Date;

/**
 * A verifiable claim: its id, the VC type it asserts and the claim with the disclosed personal items.
 */
public class VerifiableClaim extends IWObject {
    private String id;
    private Assertion assertion;
    private Claim claim;

    /**
     * The claim content: the disclosed personal items.
     */
    public static class Claim extends IWObject {
        private Privacy privacy;

        public Claim() { }

        @Override
        public void fromJson(String jsonString) {
            // Parses a separate Claim and keeps only its privacy.
            this.privacy = new GsonWrapper().fromJson(jsonString, Claim.class).privacy;
        }

        public Privacy getPrivacy() {
            return privacy;
        }
    }

    public VerifiableClaim() { }

    @Override
    public void fromJson(String jsonString) {
        // Replaces all three fields. The nested assertion and claim are the objects built by this
        // parse.
        GsonWrapper gsonWrapper = new GsonWrapper();
        VerifiableClaim jsonObject = gsonWrapper.fromJson(jsonString, VerifiableClaim.class);
        this.id = jsonObject.id;
        this.assertion = jsonObject.assertion;
        this.claim = jsonObject.claim;
    }

    /** @return the date-time text of claims and DID documents (as {@link TimeUtil#dateToString(Date)}) */
    public static String dateToString(Date date) {
        // Needs no claim instance. A new TimeUtil is made on each call.
        return new TimeUtil().dateToString(date);
    }

    public String getId() {
        return id;
    }

    public Assertion getAssertion() {
        return assertion;
    }

    public Claim getClaim() {
        return claim;
    }
}
